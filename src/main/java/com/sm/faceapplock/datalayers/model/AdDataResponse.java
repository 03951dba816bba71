/* The ad server's answer (AdData list, optional demo ChangeStatus, privacy page URL), read by Gson. */
package com.sm.faceapplock.datalayers.model;

import java.util.List;

public class AdDataResponse {

    /**
     * Boxed Boolean that is null when the JSON lacks it, so direct unboxing can throw.
     */
    private Boolean isError;
    private List<AdData> data;
    /**
     * Present only when the server switches the app to its demo banner and screen.
     */
    private ChangeStatus changeStatus;
    private String privacyUrl;

    public Boolean getIsError() {
        return isError;
    }

    public List<AdData> getData() {
        return data;
    }

    public ChangeStatus getChangeStatus() {
        return changeStatus;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

}
