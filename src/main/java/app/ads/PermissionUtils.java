/*
 * PermissionUtils: runtime permission checks and requests, and the one rationale dialog that
 * explains a denied permission with an OK and a cancel button.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /** The rationale dialog on screen, if any; only one is shown at a time. */
    private static AlertDialog rationaleDialog;

    /** True when the permission is granted. */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions; the answer comes to onRequestPermissionsResult with requestCode. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True when the system would still show the request for one of the permissions after an
     * earlier denial; false when none was denied yet or the user blocked them ("don't ask again"),
     * in which case only the app settings can grant them.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the rationale dialog with title and message (an empty message is left out). OK and
     * cancel close the dialog and then call their listener with the button pressed. The dialog
     * cannot be dismissed otherwise, so one of the two always runs.
     */
    public static void showRationale(Activity activity, String title, String message,
                                     final View.OnClickListener okListener,
                                     final View.OnClickListener cancelListener) {
        dismissRationale();
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        final AlertDialog dialog = builder.create();
        rationaleDialog = dialog;
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dismissRationale();
            if (okListener != null) {
                okListener.onClick(v);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
            dismissRationale();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });
    }

    /** Closes the rationale dialog if one is open. */
    public static void dismissRationale() {
        AlertDialog dialog = rationaleDialog;
        rationaleDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // Its window was already gone with the activity.
            }
        }
    }
}
