/*
 * Plain mutable holder for nine text values, each with a getter and a setter and no validation or
 * defaults. Every field starts as null and keeps whatever reference is last set, including null or
 * empty strings.
 */
package com.sm.faceapplock.datalayers.model;

public class Account {
    private String askContinueData;
    private String button1;
    private String button2;
    private String button3;
    private String careData;
    private String description;
    private String learnMore;
    private String title;
    private String urlPp;

    /**
     * Getters return the stored reference unchanged, so callers must handle null for any value
     * never set.
     */
    public String getAskContinueData() {
        return askContinueData;
    }

    public void setAskContinueData(String askContinueData) {
        this.askContinueData = askContinueData;
    }

    public String getButton1() {
        return button1;
    }

    public void setButton1(String button1) {
        this.button1 = button1;
    }

    public String getButton2() {
        return button2;
    }

    public void setButton2(String button2) {
        this.button2 = button2;
    }

    public String getButton3() {
        return button3;
    }

    public void setButton3(String button3) {
        this.button3 = button3;
    }

    public String getCareData() {
        return careData;
    }

    public void setCareData(String careData) {
        this.careData = careData;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLearnMore() {
        return learnMore;
    }

    public void setLearnMore(String learnMore) {
        this.learnMore = learnMore;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrlPp() {
        return urlPp;
    }

    public void setUrlPp(String urlPp) {
        this.urlPp = urlPp;
    }

}
