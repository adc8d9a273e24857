// Stand-in for an ad SDK that no registry serves: its permission request asks the activity for
// the phone-state and storage permissions that the notice dialog names.
package com.bytedance.sdk.openadsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class TTAdSdk {

    public static class AdManager {
        public void requestPermissionIfNecessary(Context context) {
            if (Build.VERSION.SDK_INT >= 23 && context instanceof Activity) {
                ((Activity) context).requestPermissions(new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
    }

    public static AdManager getAdManager() {
        return new AdManager();
    }
}
