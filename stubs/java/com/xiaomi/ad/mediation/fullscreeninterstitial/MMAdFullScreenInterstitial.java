// Stand-in for the mediation ad SDK, which no registry serves: loads one interstitial for its ad id.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

public class MMAdFullScreenInterstitial extends MMAdLoader {

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoadError(MMAdError error);

        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
    }

    public MMAdFullScreenInterstitial(Context context, String adId) {
        super(context, adId);
    }

    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                // Always succeeds, and the config is ignored; the SDK can report a failure through
                // onFullScreenInterstitialAdLoadError.
                listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
            }
        });
    }
}
