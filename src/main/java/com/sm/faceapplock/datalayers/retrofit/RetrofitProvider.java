/* Builds Retrofit services for the maker's ad server, whose base URL is the string resource ad_server_base_url. */
package com.sm.faceapplock.datalayers.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.sm.faceapplock.R;
import com.sm.faceapplock.application.BaseApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    /**
     * The base URL is read on every call and must end with "/". Callbacks of enqueued calls run
     * on the main thread.
     */
    public static <T> T createAdService(Class<T> service) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseApplication.getInstance().getString(R.string.ad_server_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
        return retrofit.create(service);
    }
}
