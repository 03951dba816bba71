/*
 * Wraps two private SharedPreferences files behind a lazily created singleton. The "user_data"
 * file holds every value read and written through the typed getValue/setValue overloads and the
 * string-set methods. The "app_hint_data" file holds only booleans, through
 * getHintValue/setHintValue. Keys are the public string constants below, so a value must be read
 * with the same key and type it was written with. Each setter commits synchronously on the calling
 * thread before returning.
 */
package com.sm.faceapplock.datalayers.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class AppPref {

    public static final String DOUBLE_SECURITY_TYPE = "DOUBLE_SECURITY_TYPE";
    public static final String ALTERNATE_LOCK = "ALTERNATE_LOCK";
    public static final String DOUBLE_PWD = "DOUBLE_PWD";
    public static final String IS_STATUS_CHANGED = "isStatusChanged";
    public static final String IS_FIRST_WALLPAPER = "IS_FIRST_WALLPAPER";
    public static final String SELECTED_WALLPAPER = "SELECTED_WALLPAPER";
    public static final String WALLPAPER = "WALLPAPER";
    public static final String PATTERN_VISIBLE = "PATTERN_VISIBLE";
    public static final String IS_RINGING = "IS_RINGING";
    public static final String IS_OFFHOOK = "IS_OFFHOOK";
    public static final String IS_IDEAL = "IS_IDEAL";
    public static final String IS_FROM_PLAY_STORE = "IS_FROM_PLAY_STORE";
    public static final String EEA_USER_KEY = "EEA_USER";
    public static final String AD_CODE_DATA = "AD_CODE_DATA";
    public static final String IS_PURCHASE_PENDING = "IS_PURCHASE_PENDING";
    public static final String IS_DOUBLE_SECURITY = "IS_DOUBLE_SECURITY";
    public static final String IS_FIRST_TIME_INFO = "IS_FIRST_TIME_INFO";
    public static final String IS_FIRST_INSTALL = "IS_FIRST_INSTALL";
    public static final String REMOVE_ADS_KEY = "REMOVE_ADS_KEY";
    public static final String IS_ENABLE_FACE = "IS_ENABLE_FACE";
    public static final String IS_ENABLE_APP_LOCK = "IS_ENABLE_APP_LOCK";
    public static final String IS_FIRST_TIME = "IS_FIRST_TIME";
    public static final String LOCK_PASSWORD = "LOCK_PASSWORD";
    public static final String SECURITY_QUESTION = "SECURITY_QUESTION";
    public static final String SECURITY_ANSWER = "SECURITY_ANSWER";
    public static final String IS_STOP = "IS_STOP";
    public static final String IS_UNLOCKED = "IS_UNLOCKED";
    public static final String LAST_PACKAGE = "LAST_PACKAGE";

    /**
     * Static fields, but they are assigned by the constructor, so they are usable only after the
     * first getInstance call.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences sharedPreferencesHint;

    private static final String PREF_NAME = "user_data";
    private static final String PREF_HINT_NAME = "app_hint_data";
    private static AppPref instance;
    /**
     * Editors are created once and reused; every put is followed at once by commit, so no
     * uncommitted change is left pending on them.
     */
    private SharedPreferences.Editor edit;
    private SharedPreferences.Editor editHint;

    private AppPref(Context context){
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();

        sharedPreferencesHint = context.getSharedPreferences(PREF_HINT_NAME, Context.MODE_PRIVATE);
        editHint = sharedPreferencesHint.edit();
    }

    /**
     * Synchronized so that two threads making the first call still share one instance; the Context
     * from that first call is kept, and contexts passed later are ignored.
     */
    public static synchronized AppPref getInstance(Context context){
        if(instance == null){
            instance = new AppPref(context);
        }
        return instance;
    }

    /**
     * Empties only "user_data"; booleans stored through setHintValue in "app_hint_data" survive.
     */
    public void clear(){
        edit.clear().commit();
    }

    public boolean getHintValue(final String key, final boolean defaultValue) {
        return sharedPreferencesHint.getBoolean(key, defaultValue);
    }

    public Set<String> getStringSet(final String key, final Set<String> defaultValue) {
        return sharedPreferences.getStringSet(key, defaultValue);
    }

    public String getValue(final String key, final String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Writes to the hint file only; getValue(key, boolean) on the same key reads the other file
     * and will not see this value.
     */
    public void setHintValue(final String key, final boolean newValue) {
        editHint.putBoolean(key, newValue).commit();
    }

    public void setStringSet(final String key, final Set<String> newValue) {
        edit.putStringSet(key, newValue).commit();
    }

    public void setValue(final String key, final String newValue) {
        edit.putString(key, newValue).commit();
    }

    /**
     * The overload is chosen by the default's type: getValue(key, 0) reads an int, getValue(key,
     * 0L) a long, getValue(key, 0f) a float. A key stored as one type and read as another makes
     * SharedPreferences throw ClassCastException.
     */
    public int getValue(final String key, final int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * commit blocks until the value is written to disk and returns a success flag, which is
     * discarded here.
     */
    public void setValue(final String key, final int newValue) {
        edit.putInt(key, newValue).commit();
    }

    public long getValue(final String key, final long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public void setValue(final String key, final long newValue) {
        edit.putLong(key, newValue).commit();
    }

    /**
     * AppPref.REMOVE_ADS_KEY is read this way by the notification workers, with false as default
     * when it was never set.
     */
    public boolean getValue(final String key, final boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setValue(final String key, final boolean newValue) {
        edit.putBoolean(key, newValue).commit();
    }

    public float getValue(final String key, final float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public void setValue(final String key, final float newValue) {
        edit.putFloat(key, newValue).commit();
    }
}
