// Stand-in for the mediation ad SDK, which no registry serves: loads the config's adCount feed ads
// for its ad id.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed extends MMAdLoader {

    public interface FeedAdListener {
        void onFeedAdLoadError(MMAdError error);

        void onFeedAdLoaded(List<MMFeedAd> ads);
    }

    public MMAdFeed(Context context, String adId) {
        super(context, adId);
    }

    public void load(final MMAdConfig config, final FeedAdListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                List<MMFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < config.adCount; i++) {
                    ads.add(new MMFeedAd(context));
                }
                listener.onFeedAdLoaded(ads);
            }
        });
    }
}
