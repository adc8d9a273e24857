// Stand-in for the mediation ad SDK, which no registry serves: a feed ad whose image is the app's
// own icon (nothing outside is fetched) and whose click and CTA views report clicks.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMFeedAd {

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final Context context;
    private FeedAdInteractionListener listener;

    MMFeedAd(Context context) {
        this.context = context;
    }

    public void registerView(Context context, ViewGroup container, View adView, List<View> clickViews,
                             List<View> ctaViews, FrameLayout.LayoutParams adChoicesParams,
                             final FeedAdInteractionListener listener, Object videoListener) {
        this.listener = listener;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdClicked(MMFeedAd.this);
            }
        };
        for (View view : clickViews) {
            view.setOnClickListener(click);
        }
        for (View view : ctaViews) {
            view.setOnClickListener(click);
        }
        listener.onAdShown(this);
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFFFF8F00);
        return logo;
    }

    public String getCTAText() {
        // Fixed text in this stub, while the SDK gives each ad's own call-to-action text.
        return "立即查看";
    }

    public List<Image> getImageList() {
        // Always the app's own icon here, whereas the SDK lists the ad's images.
        return Collections.singletonList(new Image("android.resource://" + context.getPackageName()
                + "/" + context.getApplicationInfo().icon));
    }
}
