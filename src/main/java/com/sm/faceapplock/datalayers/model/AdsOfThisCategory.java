/* One advertised app of the ad server's answer: name, logo URL and store page URL. */
package com.sm.faceapplock.datalayers.model;

public class AdsOfThisCategory {

    private String appName;
    /**
     * Kept as a raw string; nothing here checks it is a loadable URL.
     */
    private String appLogo;
    private String playStoreUrl;

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }

}
