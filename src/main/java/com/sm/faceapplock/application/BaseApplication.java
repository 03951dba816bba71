package com.sm.faceapplock.application;

import android.app.Application;

/**
 * The application class named in the manifest; screens reach the application through getInstance().
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
