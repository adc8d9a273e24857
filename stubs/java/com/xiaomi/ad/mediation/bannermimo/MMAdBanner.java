// Stand-in for the mediation ad SDK, which no registry serves: loads one banner for its ad id.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

import java.util.Collections;
import java.util.List;

public class MMAdBanner extends MMAdLoader {

    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }

    /** Set by a test: the next load answers with no banner, or fails with this error. */
    public static boolean nextEmpty;
    public static MMAdError nextError;

    public MMAdBanner(Context context, String adId) {
        super(context, adId);
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        final boolean empty = nextEmpty;
        final MMAdError error = nextError;
        nextEmpty = false;
        nextError = null;
        answer(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onBannerAdLoadError(error);
                } else {
                    listener.onBannerAdLoaded(empty ? Collections.<MMBannerAd>emptyList()
                            : Collections.singletonList(new MMBannerAd(adId, config)));
                }
            }
        });
    }
}
