/*
 * Robolectric tests of the screen that lists installed launcher apps for locking, and of the
 * screens it leads to. Ticking a row's boxes stores or deletes AppDao rows, while each missing
 * step (password, face, usage access, overlay, camera, notification access) blocks or redirects a
 * tick. setUp supplies every step: a security question, password 1234, lock and face enabled,
 * phone and camera permissions, overlay and usage access, and three installed apps. Each test then
 * takes away the step it checks. Rows are found by laying out the list and matching app names, and
 * dialog checks read the newest dialog's tvPermissionText.
 */
package com.sm.faceapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sm.faceapplock.activities.AlternateLockActivity;
import com.sm.faceapplock.activities.AppAdvanceLockActivity;
import com.sm.faceapplock.activities.AppsForLockActivity;
import com.sm.faceapplock.roomdatabase.AppDao;
import com.sm.faceapplock.roomdatabase.InstalledAppModel;
import com.sm.faceapplock.roomdatabase.SelectedAppDatabase;
import com.sm.faceapplock.service.NotificationLockService;

import app.ads.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsForLockTest {

    private static final String MAIL = "com.example.mail";

    private Application app;
    private AppDao dao;

    @Before
    public void setUp() {
        Screens.reset();
        app = RuntimeEnvironment.getApplication();
        // Uses the same database the screen writes to, so the assertions read the rows the screen
        // stored.
        dao = SelectedAppDatabase.getInstance(app).getAppDao();
        Screens.prefs().setValue("SECURITY_QUESTION", "Pet?");
        Screens.prefs().setValue("LOCK_PASSWORD", "1234");
        Screens.prefs().setValue("ALTERNATE_LOCK", 1);
        Screens.prefs().setValue("IS_ENABLE_APP_LOCK", true);
        Screens.prefs().setValue("IS_ENABLE_FACE", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        Screens.usageAccess(true);
        install(MAIL, "Mail");
        install("com.example.notes", "Notes");
        install("com.example.bank", "Bank");
    }

    private static void install(String pkg, String label) {
        // Each app is registered with a MAIN/LAUNCHER intent so that it shows up in the list.
        Screens.install(pkg, label, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
    }

    private static AppsForLockActivity openList() {
        AppsForLockActivity list = Screens.start(AppsForLockActivity.class);
        // The two idle seconds let work the screen posts on start run before any rows are read.
        Screens.idle(Duration.ofSeconds(2));
        return list;
    }

    /** The row view of the app named {@code name}. */
    private static android.view.View row(AppsForLockActivity list, String name) {
        RecyclerView rv = list.findViewById(R.id.rvAppList);
        // Measuring and laying out at 1080x1920 attaches the visible rows as children. Only
        // attached rows can be found, which is enough for the four apps used here.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            android.view.View row = rv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvAppName)).getText().toString().equals(name)) {
                return row;
            }
        }
        // Fails the test when no attached row shows the name.
        throw new AssertionError("no row " + name);
    }

    private static void tick(AppsForLockActivity list, String name, int box) {
        Screens.click(row(list, name).findViewById(box));
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the newest dialog is not showing.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tvPermissionText)).getText().toString();
    }

    private static List<String> names(AppsForLockActivity list) {
        RecyclerView rv = list.findViewById(R.id.rvAppList);
        List<String> names = new ArrayList<>();
        // Reads the adapter's models instead of the views, so every listed app counts even if its
        // row is off screen.
        for (InstalledAppModel model : ((com.sm.faceapplock.adapter.AppListAdapter) rv.getAdapter()).getApps()) {
            names.add(model.getAppName());
        }
        return names;
    }

    @Test
    public void locksAppsFromTheList() {
        AppsForLockActivity list = openList();
        String own = app.getString(R.string.app_name);
        // The app's own row comes first and is locked from the start, stored as selected. Here the
        // other apps follow in alphabetical order.
        assertEquals(List.of(own, "Bank", "Mail", "Notes"), names(list));
        assertTrue(((CheckBox) row(list, own).findViewById(R.id.cbSelectApp)).isChecked());
        assertEquals(Integer.valueOf(1), dao.getAppByPackage(app.getPackageName()).getIsSelected());

        // The first tick stores Mail as selected and the face tick sets isFace. A second tick on
        // the select box deletes the row instead of storing 0.
        tick(list, "Mail", R.id.cbSelectApp);
        assertEquals(Integer.valueOf(1), dao.getAppByPackage(MAIL).getIsSelected());
        tick(list, "Mail", R.id.cbSelectFace);
        assertEquals(Integer.valueOf(1), dao.getAppByPackage(MAIL).getIsFace());
        tick(list, "Mail", R.id.cbSelectApp);
        assertNull(dao.getAppByPackage(MAIL));
    }

    @Test
    public void notifyOnALockedAppKeepsItsOneRowAndHidesItsNotifications() {
        // Grants notification access by writing the secure setting that lists enabled listener
        // components.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationLockService.class).flattenToString());
        // Opening the list twice lets the count below also show that reopening does not add a
        // second row for the app itself.
        openList();
        AppsForLockActivity list = openList();
        tick(list, "Mail", R.id.cbSelectApp);
        tick(list, "Mail", R.id.cbNotificationLock);
        // After the select and notification-lock ticks, each package must have exactly one stored
        // row.
        for (String pkg : new String[]{MAIL, app.getPackageName()}) {
            assertEquals(pkg, 1, dao.getAllApps().stream().filter(row -> row.getPackageName().equals(pkg)).count());
        }

        // A notification from the locked Mail app is passed to the service, which removes it, so
        // none stays active.
        NotificationLockService service = Robolectric.setupService(NotificationLockService.class);
        shadowOf(service).addActiveNotification(MAIL, 7, new Notification.Builder(app, "c").setContentTitle("secret").build());
        service.onNotificationPosted(service.getActiveNotifications()[0]);
        assertEquals(0, service.getActiveNotifications().length);
    }

    @Test
    public void rowRulesAndMissingSteps() {
        dao.saveApp(Screens.lockedApp("com.example.notes", "Notes", 0, 1));
        AppsForLockActivity list = openList();
        String own = app.getString(R.string.app_name);
        // Without notification access its tap turns the row's notification lock off on screen.
        tick(list, "Notes", R.id.cbNotificationLock);
        assertFalse(((CheckBox) row(list, "Notes").findViewById(R.id.cbNotificationLock)).isChecked());

        // The app's own row stays locked when its box is tapped.
        tick(list, own, R.id.cbSelectApp);
        assertTrue(((CheckBox) row(list, own).findViewById(R.id.cbSelectApp)).isChecked());
        assertEquals(Integer.valueOf(1), dao.getAppByPackage(app.getPackageName()).getIsSelected());

        // Without usage access a tick asks for it and stores nothing.
        Screens.usageAccess(false);
        tick(list, "Mail", R.id.cbSelectApp);
        // The dialog text shows which missing step the screen asks for.
        assertEquals(app.getString(R.string.enable_usage_state), dialogText());
        assertNull(dao.getAppByPackage(MAIL));
        // A face tick asks for it once and ticks nothing, on the app's own row too.
        Screens.prefs().setValue("IS_ENABLE_FACE", false);
        // The list is reopened so the screen reads the face preference while it is off.
        list = openList();
        // Counting the dialogs shown before the two ticks proves each tick shows exactly one
        // dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        tick(list, "Mail", R.id.cbSelectFace);
        tick(list, own, R.id.cbSelectFace);
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        assertFalse(((CheckBox) row(list, own).findViewById(R.id.cbSelectFace)).isChecked());
        // Ticking the face box does not switch the face preference on.
        assertFalse(Screens.prefs().getValue("IS_ENABLE_FACE", false));
        Screens.usageAccess(true);

        // Camera refused for a face tick: OK on the reason opens the app's settings.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        tick(list, "Mail", R.id.cbSelectFace);
        // The refusal is delivered by calling onRequestPermissionsResult directly, since no system
        // permission prompt runs here.
        list.onRequestPermissionsResult(AppConstants.REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // Without the overlay a tick asks for it; granted in the settings, the row is stored locked.
        ShadowSettings.setCanDrawOverlays(false);
        list = openList();
        tick(list, "Notes", R.id.cbSelectApp);
        assertEquals(app.getString(R.string.enable_draw_overlay_permission), dialogText());
        assertNull(dao.getAppByPackage("com.example.notes"));
        // Yes opens the overlay settings, started for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        Intent settings = shadowOf(list).peekNextStartedActivityForResult().intent;
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is CANCELED, yet the row is stored, so the screen checks the overlay
        // permission itself on return and does not go by the code.
        shadowOf(list).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Integer.valueOf(1), dao.getAppByPackage("com.example.notes").getIsSelected());

        // Without a password every box shows unticked and a tick asks for the lock set-up.
        Screens.prefs().setValue("LOCK_PASSWORD", "");
        list = openList();
        // Checks every box of every row, the app's own row included.
        for (String name : names(list)) {
            for (int box : new int[]{R.id.cbSelectApp, R.id.cbSelectFace, R.id.cbNotificationLock}) {
                assertFalse(name, ((CheckBox) row(list, name).findViewById(box)).isChecked());
            }
        }
        tick(list, "Mail", R.id.cbSelectFace);
        assertEquals(app.getString(R.string.please_enable_lock), dialogText());
        assertNull(dao.getAppByPackage(MAIL));
        // Yes opens AlternateLockActivity to set up the lock.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertEquals(AlternateLockActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void advanceSecurityAndPersonalLock() {
        AppsForLockActivity list = openList();
        tick(list, "Mail", R.id.cbSelectApp);
        // Tapping the app name opens AppAdvanceLockActivity, which Screens.follow returns.
        row(list, "Mail").findViewById(R.id.tvAppName).performClick();
        AppAdvanceLockActivity advance = (AppAdvanceLockActivity) Screens.follow(list);

        // Turning advance security on also sets isFace for the row.
        advance.findViewById(R.id.switchAdvanceSecurity).performClick();
        assertEquals(Integer.valueOf(1), dao.getAppByPackage(MAIL).getIsAdvance());
        assertEquals(Integer.valueOf(1), dao.getAppByPackage(MAIL).getIsFace());

        advance.findViewById(R.id.switchEnablePersonal).performClick();
        // The request intent is kept so the PIN screen's result can be handed back to the advance
        // screen later.
        Intent request = shadowOf(advance).peekNextStartedActivityForResult().intent;
        Activity pin = Screens.follow(advance);
        // The PIN 4-3-2-1 is entered and saved in two rounds, and the PIN screen finishes after
        // the second. The PIN is stored as "4321".
        for (int round = 0; round < 2; round++) {
            Screens.click(pin, R.id.tvFour, R.id.tvThree, R.id.tvTwo, R.id.tvOne, R.id.cvSavePassword);
        }
        assertTrue(pin.isFinishing());
        // The result is not delivered automatically, so the PIN screen's code and intent are
        // passed back by hand.
        shadowOf(advance).receiveResult(request, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        assertEquals(Integer.valueOf(1), dao.getAppByPackage(MAIL).getIsPersonal());
        assertEquals("4321", dao.getAppByPackage(MAIL).getPersonalLock());

        // On the same visit the switch keeps it on No, with no new PIN screen, and turns it off on Yes.
        Switch personal = advance.findViewById(R.id.switchEnablePersonal);
        assertTrue(personal.isChecked());
        personal.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNo).performClick();
        assertTrue(personal.isChecked());
        assertNull(shadowOf(advance).getNextStartedActivity());
        assertEquals(Integer.valueOf(1), dao.getAppByPackage(MAIL).getIsPersonal());
        personal.performClick();
        assertEquals(app.getString(R.string.remove_personal), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertEquals(Integer.valueOf(0), dao.getAppByPackage(MAIL).getIsPersonal());
        assertEquals("", dao.getAppByPackage(MAIL).getPersonalLock());
        // Turned on again and the PIN screen left, it goes off with no removal dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        personal.performClick();
        // A CANCELED result from the PIN screen turns the switch back off.
        shadowOf(advance).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(personal.isChecked());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // An app with no row keeps one when advance security is turned on, off and on.
        row(list, "Notes").findViewById(R.id.tvAppName).performClick();
        advance = (AppAdvanceLockActivity) Screens.follow(list);
        // Toggled three times (on, off, on), so the count below shows that turning it off and on
        // again adds no second row.
        for (int i = 0; i < 3; i++) {
            advance.findViewById(R.id.switchAdvanceSecurity).performClick();
        }
        assertEquals(1, dao.getAllApps().stream().filter(row -> row.getPackageName().equals("com.example.notes")).count());
        assertEquals(Integer.valueOf(1), dao.getAppByPackage("com.example.notes").getIsAdvance());
    }
}
