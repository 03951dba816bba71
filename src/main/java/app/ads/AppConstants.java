/*
 * Holds app-wide values as public static fields: string keys, file names that begin with a slash,
 * request and notification codes, three parallel onboarding arrays, and mutable flags and
 * counters. The flags and counters start at Java defaults (false, 0, or Boolean.FALSE) and are
 * read and written directly by other code, since no setters exist. DialogHelper reads SCREEN_WIDTH
 * to size its dialogs.
 */
package app.ads;

import com.sm.faceapplock.R;

public class AppConstants {

    public static String PASSWORD_KEY = "Password";
    public static String ALTERNATE_LOCK_KEY = "AlternateLock";
    public static String IS_FOR_CHANGE_KEY = "isForChange";
    /**
     * Starts at 0 and has no setter here, so any count it holds comes from direct writes
     * elsewhere.
     */
    public static int LAUNCH_COUNT;
    public static String IS_FOR_CHANGE_SECURITY_QUESTION_KEY = "isForChangeSecurityQuestion";
    public static String IS_RESET_APP_LOCK_KEY = "isResetAppLock";
    /**
     * Stays 0 until some code assigns it. DialogHelper sets dialog widths to SCREEN_WIDTH minus a
     * tenth of it by integer division, so 1080 gives 1080 - 108 = 972 pixels, while an unset 0
     * gives a width of 0.
     */
    public static int SCREEN_WIDTH;
    public static int VALUE_24 = 24;
    /**
     * Begins with a slash, so it can be appended straight to a directory path with no separator
     * added; the same holds for CAPTURED_IMAGE_NAME and FACE_DETECTED_FILE.
     */
    public static String IMAGE_TEMP_FILE_NAME = "/imageTemp.jpg";
    public static String IS_SPLASH_KEY = "isSplash";
    public static int VALUE_42 = 42;
    public static int VALUE_234 = 234;
    public static boolean FLAG_ONE;
    public static boolean FLAG_TWO;
    public static boolean FLAG_THREE;
    public static int VALUE_93791 = 93791;
    public static int VALUE_231 = 231;
    public static int VALUE_210 = 210;
    public static int VALUE_2 = 2;
    public static String APP_NAME_KEY = "appName";
    static String AD_DATA_FILE="adDataFile";
    public static String LAUNCHED_FROM_NOTIF="launchedFromNotif";
    /**
     * Entry i of ONBOARDING_IMAGES, ONBOARDING_TITLES and ONBOARDING_DESCRIPTIONS belong together.
     * Each array holds three entries, so a change to one must keep all three the same length.
     */
    public static final int ONBOARDING_IMAGES[]={R.drawable.img_one_info,R.drawable.img_two_info,R.drawable.img_three_info};
    public static final String[] ONBOARDING_TITLES = { "first", "second", "third"};
    public static final String[] ONBOARDING_DESCRIPTIONS = { "first", "second", "third"};
    public static String LOCK_SCREEN_ACTION_KEY = "lockscreenaction";
    public static Boolean BOXED_FLAG = Boolean.FALSE;
    public static String CAPTURED_IMAGE_NAME = "/capturedImage.jpg";
    public static String FACE_DETECTED_FILE = "/faceDetected.jpg";
    public static int NOTIFICATION_ID = 1001;
    /**
     * The request codes 101 through 107 differ from one another, so a result callback can tell
     * which request it answers. A new code must stay distinct from these.
     */
    public static int PERMISSION_REQUEST_CODE = 101;
    public static int REQUEST_CODE_CAMERA = 102;
    public static int REQUEST_CODE_PHONE_STATE = 103;
    public static int REQUEST_CODE_OVERLAY = 104;
    public static int REQUEST_CODE_USAGE_ACCESS = 105;
    public static int REQUEST_CODE_GALLERY = 106;
    public static int REQUEST_CODE_STORAGE_PERMISSION = 107;
    /**
     * These booleans start false, and any code may flip them directly.
     */
    public static boolean SKIP_LOCK;
    public static boolean IN_APP_LOCK_SHOWN;
    public static boolean APP_LAUNCHED;
    public static boolean IS_INTERNAL_NAVIGATION;
    public static boolean IS_BACK_PRESSED;
    public static boolean IS_BACK_FROM_SETTINGS;
    public static boolean isBackFromExit;
    public static boolean isInterstitialShowing;
    public static boolean isForgotPasswordOpen;
    public static boolean isFaceDataUpdated;
    public static boolean isAppUnlocked;
    public static boolean appLockPaused;
    public static boolean appLockSuppressed;
    public static boolean isSecurityScreenActive;
    public static boolean securityClosedByUser;
    public static boolean securityClosedFromService;
}
