/*
 * AppUtils: the app's shared helpers for permission and device state, navigation to settings and
 * the Play Store, the keyboard, app names, drawable URIs, the face model from assets, camera frame
 * bitmaps, notifications and the restart job.
 */
package app.ads;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.Image;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationCompat;

import com.sm.faceapplock.R;
import com.sm.faceapplock.activities.SplashActivity;
import com.sm.faceapplock.service.JobRestartSchedulerService;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.List;

public class AppUtils {

    /** Installer package name of Google Play. */
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    /** Job id of the restart job; scheduling again replaces the pending one. */
    private static final int RESTART_JOB_ID = 1001;

    // ---------------------------------------------------------------- permissions and state

    /** True when the user has granted usage access (Settings > Usage access) to this app. */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        } else {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        }
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** True when there is an active network over Wi-Fi, cellular, ethernet or VPN. */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        return capabilities != null
                && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
    }

    /** True when a service of the given class of this app is running. */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** True when this app was installed by Google Play. */
    @SuppressWarnings("deprecation")
    public static boolean isInstalledFromTrustedStore(Context context) {
        String installer;
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = pm.getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception e) {
            return false;
        }
        return PLAY_STORE_PACKAGE.equals(installer);
    }

    /** The permissions the face screen needs: the camera and the storage permissions. */
    public static String[] getPermissions() {
        String[] storage = getStoragePermissions();
        String[] permissions = new String[storage.length + 1];
        permissions[0] = Manifest.permission.CAMERA;
        System.arraycopy(storage, 0, permissions, 1, storage.length);
        return permissions;
    }

    /** The permissions for reading images from shared storage on this Android version. */
    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    // ---------------------------------------------------------------- navigation

    /** Opens this app's system settings page; the result comes back with requestCode. */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Opens this app's Play Store page, in the browser when no store app handles market://. */
    public static void openPlayStore(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (!(context instanceof Activity)) {
                web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- keyboard

    /** Hides the soft keyboard of the activity's focused view (or its window). */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboardFromView(activity, view);
    }

    /** Hides the soft keyboard shown for the given view. */
    public static void hideKeyboardFromView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------- app names and resources

    /** The label of the installed app with that package name, or the package name if unknown. */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** "android.resource://<package>/<resId>" for a drawable of this app. */
    public static String getDrawableUri(int resId) {
        return "android.resource://" + R.class.getPackage().getName() + "/" + resId;
    }

    // ---------------------------------------------------------------- model file

    /**
     * The model file in assets, memory-mapped when the asset can be opened as a file descriptor
     * (stored uncompressed), else read into a direct buffer in native byte order.
     */
    public static ByteBuffer loadModelFile(Context context, String modelFileName) throws IOException {
        try (AssetFileDescriptor fd = context.getAssets().openFd(modelFileName);
             FileInputStream input = new FileInputStream(fd.getFileDescriptor())) {
            FileChannel channel = input.getChannel();
            return channel.map(FileChannel.MapMode.READ_ONLY, fd.getStartOffset(), fd.getDeclaredLength());
        } catch (IOException | RuntimeException e) {
            try (InputStream in = context.getAssets().open(modelFileName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[16384];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                }
                byte[] bytes = out.toByteArray();
                ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
                buffer.put(bytes);
                buffer.rewind();
                return buffer;
            }
        }
    }

    // ---------------------------------------------------------------- bitmaps

    /**
     * An ARGB_8888 bitmap of a YUV_420_888 camera image, converted pixel by pixel (full-range
     * BT.601, as the camera's JPEG output), honoring each plane's row and pixel stride.
     */
    public static Bitmap imageToBitmap(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        int uRowStride = planes[1].getRowStride();
        int uPixelStride = planes[1].getPixelStride();
        int vRowStride = planes[2].getRowStride();
        int vPixelStride = planes[2].getPixelStride();

        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            int yRow = row * yRowStride;
            int uRow = (row >> 1) * uRowStride;
            int vRow = (row >> 1) * vRowStride;
            for (int col = 0; col < width; col++) {
                int y = yBuffer.get(yRow + col * yPixelStride) & 0xFF;
                int u = (uBuffer.get(uRow + (col >> 1) * uPixelStride) & 0xFF) - 128;
                int v = (vBuffer.get(vRow + (col >> 1) * vPixelStride) & 0xFF) - 128;
                int r = clamp(Math.round(y + 1.402f * v));
                int g = clamp(Math.round(y - 0.344136f * u - 0.714136f * v));
                int b = clamp(Math.round(y + 1.772f * u));
                argb[row * width + col] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /** The bitmap rotated by rotationDegrees, then mirrored horizontally (flipX) and/or vertically (flipY). */
    public static Bitmap rotateAndFlipBitmap(Bitmap bitmap, int rotationDegrees, boolean flipX, boolean flipY) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        matrix.postScale(flipX ? -1.0f : 1.0f, flipY ? -1.0f : 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The part of the bitmap inside rect, at rect's size; where rect reaches past the bitmap's
     * edges the result stays black.
     */
    public static Bitmap cropBitmap(Bitmap source, RectF rect) {
        int left = Math.round(rect.left);
        int top = Math.round(rect.top);
        int width = Math.max(1, Math.round(rect.width()));
        int height = Math.max(1, Math.round(rect.height()));
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, 0xFF000000);

        int srcLeft = Math.max(0, left);
        int srcTop = Math.max(0, top);
        int srcRight = Math.min(source.getWidth(), left + width);
        int srcBottom = Math.min(source.getHeight(), top + height);
        if (srcRight > srcLeft && srcBottom > srcTop) {
            int copyWidth = srcRight - srcLeft;
            int copyHeight = srcBottom - srcTop;
            int offset = (srcTop - top) * width + (srcLeft - left);
            source.getPixels(pixels, offset, width, srcLeft, srcTop, copyWidth, copyHeight);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The bitmap scaled to width x height. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // ---------------------------------------------------------------- notifications

    /** The intent a reminder notification opens: the app's start screen. */
    public static Intent getNotificationIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Posts a notification with the given id on channelId (created on API 26+ when missing) whose
     * tap starts intent.
     */
    public static void showNotification(Context context, String channelId, int notificationId, String title, String message, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        try {
            manager.notify(notificationId, builder.build());
        } catch (SecurityException e) {
            // POST_NOTIFICATIONS not granted (API 33+): nothing is shown.
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- restart job

    /**
     * Schedules JobRestartSchedulerService to run once after delayMinutes (at most one minute
     * later than that); the job schedules the next run itself, so this keeps a chain going.
     */
    public static void scheduleRestartJob(Context context, int delayMinutes) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        long delayMillis = delayMinutes * 60_000L;
        JobInfo job = new JobInfo.Builder(RESTART_JOB_ID, new ComponentName(context, JobRestartSchedulerService.class))
                .setMinimumLatency(delayMillis)
                .setOverrideDeadline(delayMillis + 60_000L)
                .build();
        scheduler.schedule(job);
    }
}
