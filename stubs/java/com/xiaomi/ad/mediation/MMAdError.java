// Stand-in for the mediation ad SDK, which no registry serves: a failed ad load or show.
package com.xiaomi.ad.mediation;

public class MMAdError {

    public String errorMessage;

    public MMAdError(int errorCode) {
        errorMessage = String.valueOf(errorCode);
    }
}
