/*
 * Static wrappers over Firebase Analytics: each method builds a Bundle of string parameters and
 * logs one named event on a shared instance. init must run before any logging. Until then the
 * shared instance is null, the resulting NullPointerException is caught and printed, and the event
 * is dropped.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {

    private static FirebaseAnalytics firebaseAnalytics;

    public static void init(Context context){
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Logs "FaceLock" with the flag under "isFace" and the subject under "name". The lock and
     * detect methods below use the same two-parameter shape, each with its own event name and flag
     * key.
     */
    public static void logFaceLockEvent(String isFaceLock,String value){
        try{
            Bundle params = new Bundle();
            params.putString("isFace", isFaceLock);
            params.putString("name", value);
            firebaseAnalytics.logEvent("FaceLock",params);
        } catch (Exception e) {
            e.printStackTrace();
        }
}

    public static void logNotificationLockEvent(String isLock, String value){
        try{
            Bundle params=new Bundle();
            params.putString("isLock",isLock);
            params.putString("name", value);
            firebaseAnalytics.logEvent("NotificationLock",params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void logPersonalLockEvent(String isPersonal, String value){
        try{
            Bundle params=new Bundle();
            params.putString("isPersonal",isPersonal);
            params.putString("name", value);
            firebaseAnalytics.logEvent("PersonalLock",params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logDualLockEvent(String isDual, String value){
        try{
            Bundle params=new Bundle();
            params.putString("isDual",isDual);
            params.putString("name", value);
            firebaseAnalytics.logEvent("DualLock",params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logFaceDetectEvent(String isDetect, String value){
        try{
            Bundle params=new Bundle();
            params.putString("isDetect",isDetect);
            params.putString("name", value);
            firebaseAnalytics.logEvent("FaceDetectEvent",params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Generic form: the caller supplies the event name, and only the "name" parameter is sent.
     */
    public static void logEvent(String event, String value){
        try{
            Bundle params=new Bundle();
            params.putString("name", value);
            firebaseAnalytics.logEvent(event,params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
