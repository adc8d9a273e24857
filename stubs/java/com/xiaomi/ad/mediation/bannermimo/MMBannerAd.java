// Stand-in for the mediation ad SDK, which no registry serves: a banner that shows as a plain
// text view in the config's banner container.
package com.xiaomi.ad.mediation.bannermimo;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;

public class MMBannerAd {

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String msg);
    }

    private final String adId;
    private final MMAdConfig config;

    MMBannerAd(String adId, MMAdConfig config) {
        this.adId = adId;
        this.config = config;
    }

    public void show(final AdBannerActionListener listener) {
        TextView view = new TextView(config.bannerContainer.getContext());
        view.setText("广告 " + adId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(0xFFFFE082);
        config.bannerContainer.removeAllViews();
        config.bannerContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, config.viewHeight);
        listener.onAdShow();
    }
}
