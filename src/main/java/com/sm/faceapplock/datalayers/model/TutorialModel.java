/* One tutorial page: icon drawable resource, title and message. */
package com.sm.faceapplock.datalayers.model;

public class TutorialModel {

    /**
     * A drawable resource id.
     */
    private int icon;
    private String infoTitle;
    private String infoMsg;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getInfoMsg() {
        return infoMsg;
    }

    public void setInfoMsg(String infoMsg) {
        this.infoMsg = infoMsg;
    }

}
