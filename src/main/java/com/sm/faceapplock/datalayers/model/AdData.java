/* One ad category of the ad server's answer: the apps it advertises. */
package com.sm.faceapplock.datalayers.model;

import java.util.List;

public class AdData {

    private List<AdsOfThisCategory> adsOfThisCategory;

    public List<AdsOfThisCategory> getAdsOfThisCategory() {
        return adsOfThisCategory;
    }

}
