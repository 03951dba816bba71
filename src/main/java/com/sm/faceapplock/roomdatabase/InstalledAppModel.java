/*
 * Row object for one stored app in the InstalledAllAppsModel table. It holds an id, the package
 * and app name, a personal lock string and several integer flags, exposed as plain getters and
 * setters.
 */
package com.sm.faceapplock.roomdatabase;

public class InstalledAppModel {

    /**
     * Maps to appId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, the only not-null column, hence a
     * primitive int.
     */
    private int appId;
    private String packageName;
    /**
     * Boxed Integer, as in the fields below, so a NULL column reads back as null rather than 0;
     * callers unboxing these must check for null first.
     */
    private Integer isSelected;
    private Integer isFace;
    private Integer isNotification;
    private Integer notiId;
    private Integer isAdvance;
    /**
     * Stored as a nullable TEXT column; AppDao.updateAppLock writes it together with isSelected.
     */
    private String personalLock;
    private Integer isPersonal;
    private String appName;


    public int getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public Integer getIsAdvance() {
        return isAdvance;
    }

    public Integer getIsFace() {
        return isFace;
    }

    public Integer getIsNotification() {
        return isNotification;
    }

    public Integer getIsPersonal() {
        return isPersonal;
    }

    public Integer getIsSelected() {
        return isSelected;
    }

    public Integer getNotiId() {
        return notiId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPersonalLock() {
        return personalLock;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIsAdvance(Integer isAdvance) {
        this.isAdvance = isAdvance;
    }

    public void setIsFace(Integer isFace) {
        this.isFace = isFace;
    }

    public void setIsNotification(Integer isNotification) {
        this.isNotification = isNotification;
    }

    public void setIsPersonal(Integer isPersonal) {
        this.isPersonal = isPersonal;
    }

    public void setIsSelected(Integer isSelected) {
        this.isSelected = isSelected;
    }

    public void setNotiId(Integer notiId) {
        this.notiId = notiId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPersonalLock(String personalLock) {
        this.personalLock = personalLock;
    }
}
