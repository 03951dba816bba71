/* Retrofit interface of the maker's ad server. */
package com.sm.faceapplock.datalayers.retrofit;

import com.sm.faceapplock.datalayers.model.AdDataResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiInterface {

    /**
     * GET {base URL}ads/{appKey}: the ad data for this app's key.
     */
    @GET("ads/{appKey}")
    Call<AdDataResponse> getServerAdsUsingAppKey(@Path("appKey") String appKey);
}
