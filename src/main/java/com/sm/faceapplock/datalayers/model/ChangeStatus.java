/* The demo content of the ad server's answer: logo, description, button text ("name##action") and store URL. */
package com.sm.faceapplock.datalayers.model;

public class ChangeStatus {

    private String appLogo;
    private String description;
    /**
     * May hold "name##action"; readers split it at "##".
     */
    private String buttonText;
    private String playStoreUrl;

    public String getAppLogo() {
        return appLogo;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }

}
