// Stand-in for the mediation ad SDK, which no registry serves: a failed ad load or show.
package com.xiaomi.ad.mediation;

public class MMAdError {

    public int errorCode;
    public String errorMessage;

    public MMAdError(int errorCode) {
        this.errorCode = errorCode;
        this.errorMessage = String.valueOf(errorCode);
    }
}
