// Stand-in for AdMob's LoadAdError: the error of a failed ad load. The stand-in's loads all end
// with code AdRequest.ERROR_CODE_NO_FILL, message "No fill.".
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain, AdError cause) {
        super(code, message, domain, cause);
    }
}
