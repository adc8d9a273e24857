// Stand-in for the mediation ad SDK, which no registry serves: the request settings of an ad load.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {

    public static class Orientation {
        public static final int ORIENTATION_VERTICAL = 1;
    }

    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int rewardCount;
    public String rewardName;
    public String userId;
    public int interstitialOrientation;
    public int adCount = 1;

    public ViewGroup bannerContainer;

    public void setBannerContainer(ViewGroup container) {
        bannerContainer = container;
    }

    /**
     * Empty in this stub: the activity is dropped, while the SDK keeps it for the load.
     */
    public void setBannerActivity(Activity activity) {
    }

    public void setRewardVideoActivity(Activity activity) {
    }

    public void setInsertActivity(Activity activity) {
    }

    public void setFeedActivity(Activity activity) {
    }
}
