/*
 * Same shape as Consent: a Data payload plus a nullable Boolean isError, with only getters and
 * setters.
 */
package com.sm.faceapplock.datalayers.model;

public class ConsentResponse {

    private Data data;

    private Boolean isError;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Boolean getIsError() {
        return isError;
    }

    public void setIsError(Boolean isError) {
        this.isError = isError;
    }

}
