// Stand-in for the mediation ad SDK, which no registry serves: what its ad loaders share. A load
// answers later on the UI thread, as a network SDK does.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class MMAdLoader {

    protected final Context context;
    protected final String adId;

    protected MMAdLoader(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    public void onCreate() {
    }

    protected void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
