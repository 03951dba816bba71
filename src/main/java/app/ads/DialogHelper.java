/*
 * Builds and shows one-off Dialogs from layout resources, each wired to listeners the caller
 * supplies. Each method creates a new Dialog, looks up its views by id, attaches click handlers
 * and calls show() last; no state is kept between calls. Every method except showRateAppDialog
 * makes the window background transparent and sets the window width from
 * AppConstants.SCREEN_WIDTH, so those methods depend on that field having been set. Only the rate
 * dialog runs timed work through a Handler, which its exit paths cancel. Store navigation goes
 * through AppUtils.openPlayStore, and the ad logo is loaded through FileUtils.loadImage.
 */
package app.ads;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.hsalf.smilerating.SmileRating;
import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.model.AdsOfThisCategory;

public class DialogHelper {

    /**
     * Shows a rate dialog whose smiley bar pops in and then steps itself up to GREAT, after which
     * the rate button appears. onCancelListener must be non-null. It runs when the user taps Later
     * or presses back, but not when the user taps the close icon, the rate button or a smiley.
     */
    public static void showRateAppDialog(final Context context, final View.OnClickListener positiveClickListener, final DialogInterface.OnCancelListener onCancelListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_rate_app);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final ImageView ivCancel = dialog.findViewById(R.id.ivCancel);
        final TextView tvLater = dialog.findViewById(R.id.tvLater);
        final TextView tvRateApp = dialog.findViewById(R.id.tvRateApp);
        final LinearLayout llRateApp = dialog.findViewById(R.id.llRateApp);
        RelativeLayout rlMain = dialog.findViewById(R.id.rlMain);
        // rlMain's layout must supply a LayoutTransition, because a null one would throw here.
        // Enabling CHANGING animates the layout change when llRateApp becomes visible.
        LayoutTransition transition = rlMain.getLayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);

        // The smiley bar plays this animation, and the listener set below starts the stepping when
        // it ends.
        final Animation popUpAnimation = AnimationUtils.loadAnimation(context, R.anim.list_item_zoom);
        final SmileRating ratingView = dialog.findViewById(R.id.ratingView);
        // Clearing first makes the pop-up animation start over, even if one is still attached to
        // the view.
        ratingView.clearAnimation();
        ratingView.startAnimation(popUpAnimation);
        // The no-argument Handler binds to the calling thread's Looper. This method must therefore
        // run on a thread that has one, normally the UI thread, and the runnable's view updates
        // run there as well.
        final Handler handler = new Handler();

        // Steps the selected smiley up one at a time, then reveals the rate button
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Each step re-posts itself after 200 ms; from TERRIBLE it takes four steps, 800 ms,
                // to reach GREAT, where the loop stops and the rate button appears. Any other value
                // ends the loop without showing it.
                switch (ratingView.getSelectedSmile()) {
                    case SmileRating.TERRIBLE:
                        ratingView.setSelectedSmile(SmileRating.BAD);
                        handler.postDelayed(this, 200);
                        break;
                    case SmileRating.BAD:
                        ratingView.setSelectedSmile(SmileRating.OKAY);
                        handler.postDelayed(this, 200);
                        break;
                    case SmileRating.OKAY:
                        ratingView.setSelectedSmile(SmileRating.GOOD);
                        handler.postDelayed(this, 200);
                        break;
                    case SmileRating.GOOD:
                        ratingView.setSelectedSmile(SmileRating.GREAT);
                        handler.postDelayed(this, 200);
                        break;
                    case SmileRating.GREAT:
                        handler.removeCallbacks(this);
                        llRateApp.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

            }
        };

        // Later reports to onCancelListener itself, because dismiss() alone does not fire the
        // dialog's cancel listener. Removing the callback stops the stepping if it is still
        // running.
        tvLater.setOnClickListener(v -> {
            dialog.dismiss();
            onCancelListener.onCancel(dialog);
            handler.removeCallbacks(runnable);
        });

        // Rate opens the store and closes the dialog without calling onCancelListener.
        tvRateApp.setOnClickListener(v -> {
            AppUtils.openPlayStore(context);
            handler.removeCallbacks(runnable);
            dialog.dismiss();
        });

        // Covers cancellation such as a back press. Because setCanceledOnTouchOutside(false) is
        // set above, a touch outside the dialog does not cancel it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelListener.onCancel(dialog);
            }
        });
        popUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stepping starts only once the pop-up animation has ended, and always from
                // TERRIBLE.
                ratingView.setSelectedSmile(SmileRating.TERRIBLE);
                handler.postDelayed(runnable, 200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The close icon only dismisses the dialog and stops the stepping. Unlike Later, it does
        // not call onCancelListener.
        ivCancel.setOnClickListener(v -> {
            dialog.dismiss();
            handler.removeCallbacks(runnable);
        });

        // Tapping any smiley, whether it picks a new face or reselects the current one, acts like
        // the rate button: it opens the store and closes the dialog.
        ratingView.setOnSmileySelectionListener((smiley, reselected) -> {
            AppUtils.openPlayStore(context);
            handler.removeCallbacks(runnable);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Both listeners must be non-null. onCancelListener runs on every close path: Buy, Cancel and
     * back-press cancel. Buy calls positiveClickListener first, then dismisses, then reports the
     * close.
     */
    public static void showBuyAdFreeDialog(final Context context, View.OnClickListener positiveClickListener, final DialogInterface.OnCancelListener onCancelListener) {

        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_buy_adfree);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // getWindow() can return null. In that case sizing is skipped and the dialog keeps the
        // size its theme gives it.
        if (window != null) {
            // Starting from the window's current attributes means the fields other than width and
            // height keep their values when the attributes are set back.
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Replaces the MATCH_PARENT width with a fixed pixel width of nine tenths of the
            // screen, using integer division. For example, SCREEN_WIDTH 720 gives 720 - 72 = 648.
            lp.width = AppConstants.SCREEN_WIDTH - AppConstants.SCREEN_WIDTH / 10;

            window.setAttributes(lp);
        }
        dialog.setCanceledOnTouchOutside(false);

        final TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        final TextView tvBuy = dialog.findViewById(R.id.tvBuy);

        tvBuy.setOnClickListener(v -> {
            positiveClickListener.onClick(v);
            dialog.dismiss();
            onCancelListener.onCancel(dialog);
        });

        // Cancel calls onCancelListener itself because dismiss() does not trigger the cancel
        // listener below.
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            onCancelListener.onCancel(dialog);
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelListener.onCancel(dialog);
            }
        });

        dialog.show();
    }

    /**
     * The dialog is not cancelable, so back presses do nothing and only its single button closes
     * it. That button is found by the id tvBuy.
     */
    public static void showBuyAdFreePendingDialog(final Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_buy_adfree_pending);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.SCREEN_WIDTH - AppConstants.SCREEN_WIDTH / 10;

            window.setAttributes(lp);
        }
        dialog.setCancelable(false);

        final TextView tvOk = dialog.findViewById(R.id.tvBuy);
        tvOk.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * onCancelListener runs exactly once on each path. Update Now calls it directly before
     * dismissing. Later calls cancel(), which reaches it through the cancel listener below, and a
     * back press reaches it the same way.
     */
    public static void showUpdateCheckDialog(final Context context, final DialogInterface.OnCancelListener onCancelListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_update_check);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.SCREEN_WIDTH - AppConstants.SCREEN_WIDTH / 10;

            window.setAttributes(lp);
        }
        final TextView tvUpdateNow = dialog.findViewById(R.id.tvUpdateNow);
        final TextView tvLater = dialog.findViewById(R.id.tvLater);

        tvUpdateNow.setOnClickListener(v -> {
            AppUtils.openPlayStore(context);
            onCancelListener.onCancel(dialog);
            dialog.dismiss();
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelListener.onCancel(dialog);
            }
        });

        // cancel() is used here rather than dismiss() so that Later goes through the shared cancel
        // listener.
        tvLater.setOnClickListener(v -> {
            dialog.cancel();
        });
        dialog.show();
    }

    /**
     * The dialog is not cancelable, so the user must choose Yes or No. Each button dismisses the
     * dialog first and then calls its listener, passing the button view rather than the click
     * argument.
     */
    public static void showResetAppLockDialog(final Context context, final View.OnClickListener yesClickListener, final View.OnClickListener noClickListener) {

        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_reset_applock);
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.SCREEN_WIDTH - AppConstants.SCREEN_WIDTH / 10;

            window.setAttributes(lp);
        }

        final TextView tvYes = dialog.findViewById(R.id.tvYes);
        final TextView tvNo = dialog.findViewById(R.id.tvNo);

        tvYes.setOnClickListener(v -> {
            dialog.dismiss();
            yesClickListener.onClick(tvYes);
        });

        tvNo.setOnClickListener(v -> {
            dialog.dismiss();
            noClickListener.onClick(tvNo);
        });

        dialog.show();
    }

    /**
     * The dialog is not cancelable, and both listeners must be non-null. The two label arguments
     * are optional: a null or empty label leaves that button's layout text in place.
     * permissionString, by contrast, is always set as the message.
     */
    public static void showSystemPermissionDialog(final Context context, String permissionString, String permissionButtonLeft, String permissionButtonRight, final View.OnClickListener yesClickListener, final View.OnClickListener noClickListener) {

        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_system_permissions);
        dialog.setCancelable(false);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.SCREEN_WIDTH - AppConstants.SCREEN_WIDTH / 10;

            window.setAttributes(lp);
        }

        final TextView tvYes = dialog.findViewById(R.id.tvYes);
        final TextView tvNo = dialog.findViewById(R.id.tvNo);
        final TextView tvMessage = dialog.findViewById(R.id.tvPermissionText);

        if (!TextUtils.isEmpty(permissionButtonLeft)) {
            tvYes.setText(permissionButtonLeft);
        }
        if (!TextUtils.isEmpty(permissionButtonRight)) {
            tvNo.setText(permissionButtonRight);
        }
        tvMessage.setText(permissionString);

        tvYes.setOnClickListener(v -> {
            dialog.dismiss();
            yesClickListener.onClick(tvYes);
        });

        tvNo.setOnClickListener(v -> {
            dialog.dismiss();
            noClickListener.onClick(tvNo);
        });

        dialog.show();
    }

    /**
     * The close icon only dismisses the dialog. The dialog stays cancelable by default and has no
     * cancel callback, so the caller is never told that it closed.
     */
    public static void showInternetConnectionDialog(final Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_internet_connection);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.SCREEN_WIDTH - AppConstants.SCREEN_WIDTH / 10;

            window.setAttributes(lp);
        }
        final ImageView ivClose = dialog.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Uses the same layout as showInternetConnectionDialog but reports each close. Tapping the
     * close icon calls onCancelListener directly, and a cancel reaches it through the dialog's
     * cancel listener.
     */
    public static void showInternetConnectionDialogWithCancel(final Context context, final DialogInterface.OnCancelListener onCancelListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_internet_connection);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.SCREEN_WIDTH - AppConstants.SCREEN_WIDTH / 10;

            window.setAttributes(lp);
        }
        final ImageView ivClose = dialog.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onCancelListener.onCancel(dialog);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelListener.onCancel(dialog);
            }
        });

        dialog.show();
    }

    /**
     * Takes an Activity and a non-null advertisement. Outside touches do not close the dialog.
     * Only Yes calls positiveButtonClickListener, passing the Yes view; No just dismisses.
     */
    public static void showNavigateToPlayStoreDialog(Activity context, AdsOfThisCategory advertisement, View.OnClickListener positiveButtonClickListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_navigate_playstore);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.SCREEN_WIDTH - AppConstants.SCREEN_WIDTH / 10;

            window.setAttributes(lp);
        }

        final AppCompatImageView ivAdvIcon = dialog.findViewById(R.id.ivAdvAppLogo);
        final AppCompatTextView tvAdvHeading = dialog.findViewById(R.id.tvAdvAppName);
        final TextView tvAdvText = dialog.findViewById(R.id.tvAdvDescription);
        final TextView tvYes = dialog.findViewById(R.id.tvYes);
        final TextView tvNo = dialog.findViewById(R.id.tvNo);

        // FileUtils.loadImage receives the logo, the app name, the heading view and the Activity,
        // and fills the icon and heading from them.
        FileUtils.loadImage(ivAdvIcon, advertisement.getAppLogo(), advertisement.getAppName(), tvAdvHeading, context);
        // The message is two string resources joined around the app name with no spaces added, so
        // any spacing must come from the resources themselves.
        tvAdvText.setText(context.getResources().getString(R.string.are_you_sure_you_want_to_open).concat(advertisement.getAppName()).concat(context.getResources().getString(R.string.in_playstore)));

        tvYes.setOnClickListener(v -> {
            dialog.dismiss();
            positiveButtonClickListener.onClick(v);
        });

        tvNo.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * The dialog is not cancelable. Enable and Cancel each dismiss it first and then call their
     * listener, passing the button itself; both listeners must be non-null.
     */
    public static void showNotificationAccessDialog(final Context context, final View.OnClickListener yesClickListener, final View.OnClickListener noClickListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_notification_access);
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConstants.SCREEN_WIDTH - AppConstants.SCREEN_WIDTH / 10;

            window.setAttributes(lp);
        }

        final TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        final TextView tvEnable = dialog.findViewById(R.id.tvEnable);

        tvEnable.setOnClickListener(v -> {
            dialog.dismiss();
            yesClickListener.onClick(tvEnable);
        });

        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            noClickListener.onClick(tvCancel);
        });

        dialog.show();
    }

}
