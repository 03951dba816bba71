/*
 * Builds absolute path strings under one hidden folder inside the app's private files directory:
 * two dlib model files, an images folder, a capture folder with its JPEG, and a separate check
 * image. Every getter derives from getRootDirectoryOfLock, so changing that one method moves them
 * all. Nothing here creates folders or checks that files exist.
 */
package com.caldalix.dlib;

import android.content.Context;

import java.io.File;

public final class DirectoryUtils {

    private DirectoryUtils() {}

    public static String getLockDataLandMarks(final Context pContext) {
        return getRootDirectoryOfLock(pContext) + File.separator
                + "shape_predictor_5_face_landmarks.dat";
    }

    public static String getFaceDetails(final Context pContext) {
        return getRootDirectoryOfLock(pContext) + File.separator
                + "dlib_face_recognition_resnet_model_v1.dat";
    }
    public static String getLockImageDirectory(final Context pContext){
        return getRootDirectoryOfLock(pContext) + File.separator + "images";
    }

    public static String getCaptureDirPath(final Context pContext) {
        return getRootDirectoryOfLock(pContext) + File.separator + "capture";
    }

    /**
     * Nests under getCaptureDirPath, giving root/capture/capturedImage.jpg.
     */
    public static String getCaptureImagePath(final Context pContext) {
        return getCaptureDirPath(pContext) + File.separator + "capturedImage.jpg";
    }

    public static String getFaceCheckPath(final Context pContext) {
        return getRootDirectoryOfLock(pContext) + File.separator + "faceCheck.jpg";
    }

    /**
     * If getFilesDir() is /x/files, the result is /x/files/.AppLockWithFace; the leading dot hides
     * the folder from default Unix-style listings.
     */
    public static String getRootDirectoryOfLock(final Context pContext) {
        return pContext.getFilesDir().getAbsolutePath() + File.separator + ".AppLockWithFace";
    }
}
