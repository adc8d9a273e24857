// Stand-in for the mediation ad SDK, which no registry serves: the answer to its init.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {

    void onSuccess();

    void onFailed(int code);
}
