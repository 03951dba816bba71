/*
 * Verifies the stored alternate lock or sets a new one, using either a drawn pattern or a
 * four-digit PIN. onCreate reads the saved lock type and secret from AppPref and lays out the
 * matching input. It then reads intent extras that choose a mode: checking the current secret
 * before a password change, a security-question change or a full reset, or a two-entry setup of a
 * new secret. Pattern input arrives through the PatternLockView callback and PIN input through
 * onViewClicked, appendDigit and deleteDigit. Both paths end in the same kinds of branch, which
 * write prefs, return a result to the caller or start another activity, sharing the mode flags,
 * enteredPassword and isConfirming as mutable state.
 */
package com.sm.faceapplock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brabefen.patternlockview.PatternLockView;
import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.roomdatabase.SelectedAppDatabase;
import com.sm.faceapplock.service.FaceDetectionService;

import app.ads.AdManager;
import app.ads.AppConstants;
import app.ads.AppUtils;
import com.caldalix.dlib.DirectoryUtils;
import app.base.CompletionListener;

import java.io.File;

/**
 * Implements CompletionListener so that getCallback can hand this activity to BaseActivity, which
 * lets onComplete request the ads again.
 */
public class AlternateLockActivity extends BaseActivity implements CompletionListener {
    // Lock types as stored under "ALTERNATE_LOCK"
    private static final int TYPE_PATTERN = 0;
    private static final int TYPE_PIN = 1;

    /**
     * Preference store that holds the lock type, the secret and the feature switches this screen
     * reads and writes.
     */
    AppPref appPref;
    /**
     * Lock type read from prefs in onCreate, defaulting to TYPE_PATTERN. It only picks the
     * verification prompt text and is never reassigned afterwards.
     */
    int savedLockType;
    /**
     * Lock type now shown on screen. It starts equal to savedLockType and is changed by the tvPin
     * and tvPattern options; this is the value stored as ALTERNATE_LOCK when a new secret is
     * saved.
     */
    int currentLockType;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivMore)
    AppCompatImageView ivMore;
    /**
     * Last pattern string delivered by the PatternLockView callback; switchLockType clears it.
     */
    String patternInput;
    @BindView(R.id.plvPattern)
    PatternLockView plvPattern;

    /**
     * Set from the "isService" extra. When true, Back restarts MainActivity as a fresh task, and a
     * confirmed new secret is saved directly without the face-image checks.
     */
    boolean isService;

    @BindView(R.id.ivPattern)
    AppCompatImageView ivPattern;
    @BindView(R.id.tvPatternDots)
    AppCompatTextView tvPatternDots;
    @BindView(R.id.tvMessage)
    AppCompatTextView tvMessage;
    @BindView(R.id.tvForgotPassword)
    AppCompatTextView tvForgotPassword;

    @BindView(R.id.ivThree)
    AppCompatImageView ivThree;
    @BindView(R.id.tvNine)
    AppCompatTextView tvNine;
    @BindView(R.id.ivFour)
    AppCompatImageView ivFour;
    @BindView(R.id.tvEight)
    AppCompatTextView tvEight;
    @BindView(R.id.tvZero)
    AppCompatTextView tvZero;
    @BindView(R.id.ivOne)
    AppCompatImageView ivOne;
    @BindView(R.id.tvThree)
    AppCompatTextView tvThree;
    @BindView(R.id.ivTwo)
    AppCompatImageView ivTwo;
    @BindView(R.id.tvFive)
    AppCompatTextView tvFive;
    @BindView(R.id.tvSeven)
    AppCompatTextView tvSeven;
    @BindView(R.id.llKeyBoard)
    LinearLayout llKeyBoard;
    @BindView(R.id.tvTwo)
    AppCompatTextView tvTwo;
    @BindView(R.id.tvFour)
    AppCompatTextView tvFour;
    @BindView(R.id.tvSix)
    AppCompatTextView tvSix;
    @BindView(R.id.tvOne)
    AppCompatTextView tvOne;
    @BindView(R.id.ivBackSpace)
    AppCompatImageView ivBackSpace;
    @BindView(R.id.tvPin)
    AppCompatTextView tvPin;
    @BindView(R.id.tvSave)
    AppCompatTextView tvSave;
    /**
     * False while the first entry of a new secret is awaited and true while the repeat is awaited.
     * switchLockType resets it, so changing lock type restarts setup.
     */
    boolean isConfirming = false;
    @BindView(R.id.cvSavePassword)
    CardView cvSavePassword;


    /**
     * PIN first entry held while the repeat is typed. The pattern flow keeps its first entry in
     * enteredPassword instead.
     */
    String firstEntry;

    /**
     * Has two roles: in PIN mode it holds the digits typed so far, and in pattern mode it holds
     * the first drawn pattern during confirmation.
     */
    String enteredPassword;

    /**
     * Number of PIN digits entered, from 0 to 4. appendDigit and deleteDigit keep it equal to
     * enteredPassword's length in PIN mode.
     */
    public int pinDigitCount = 0;
    @BindView(R.id.rlKeyBoard)
    RelativeLayout rlKeyBoard;
    @BindView(R.id.rlPin)
    RelativeLayout rlPin;
    @BindView(R.id.tvPattern)
    AppCompatTextView tvPattern;
    @BindView(R.id.llOptions)
    LinearLayout llOptions;
    @BindView(R.id.rlEdt)
    RelativeLayout rlEdt;


    /**
     * Stored secret, or "" when none is saved. It is compared with the input only in the three
     * verification modes.
     */
    String savedPassword;
    /**
     * These three flags come from intent extras, and any one of them being true puts the screen in
     * verify-current-secret mode. isChangingPassword is cleared after a correct check so that
     * later input goes through setup.
     */
    boolean isChangingPassword = false;
    boolean isChangingSecurityQuestions = false;
    boolean isForgotPassword = false;
    /**
     * When true, a confirmed secret is returned to the calling activity through setResult instead
     * of being stored in prefs.
     */
    boolean isPersonal = false;


    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_alternate_lock;
    }


    /**
     * Launched from the service, Back opens MainActivity in a cleared task instead of returning.
     * Otherwise SKIP_LOCK is raised before finishing, so the caller is not locked again straight
     * away.
     */
    @Override
    public void onBackPressed() {
        if (isService) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            AppConstants.SKIP_LOCK = true;
            finish();
            super.onBackPressed();
        }

    }

    @Override
    protected CompletionListener getCallback() {
        return this;
    }

    /**
     * Requests the same interstitial and banner as onCreate once the base class reports
     * completion.
     */
    @Override
    public void onComplete() {
        AdManager.loadInterstitial(this);
        AdManager.loadBanner(this, rlAds);
    }

    /**
     * The order matters. switchLockType writes the default prompt, readIntentExtras then
     * overwrites it with the verification prompt, and updateViewVisibility must come last because
     * it hides pattern icons that switchLockType made visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.loadInterstitial(this);
        AdManager.loadBanner(this, rlAds);
        appPref = AppPref.getInstance(this);
        savedLockType = appPref.getValue("ALTERNATE_LOCK", TYPE_PATTERN);
        savedPassword = appPref.getValue("LOCK_PASSWORD", "");
        currentLockType = savedLockType;
        switchLockType(currentLockType);
        readIntentExtras();
        applyPatternVisibility();
        updateViewVisibility();
        setupPatternCallback();
    }

    /**
     * Reads the mode extras. Each flag is read only when its key is present, so absent keys leave
     * the field defaults (false) in place.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("isPersonal")) {
            isPersonal = getIntent().getBooleanExtra("isPersonal", false);
            // Hiding ivMore removes access to llOptions, so a personal-lock caller cannot switch
            // between pattern and PIN.
            ivMore.setVisibility(View.GONE);
        }
        if (getIntent().hasExtra(AppConstants.IS_FOR_CHANGE_KEY) || getIntent().hasExtra(AppConstants.IS_FOR_CHANGE_SECURITY_QUESTION_KEY)
                || getIntent().hasExtra(AppConstants.IS_RESET_APP_LOCK_KEY)) {
            // In any verification mode the save button reads OK and the prompt asks for the
            // current secret of the saved type.
            tvSave.setText(getString(R.string.ok));
            if (savedLockType == TYPE_PATTERN)
                tvMessage.setText(getString(R.string.current_pattern));
            if (savedLockType == TYPE_PIN) {
                tvMessage.setText(getString(R.string.current_pin));
            }
        }
        if (getIntent().hasExtra(AppConstants.IS_RESET_APP_LOCK_KEY))
            isForgotPassword = getIntent().getBooleanExtra(AppConstants.IS_RESET_APP_LOCK_KEY, false);
        if (getIntent().hasExtra("isService"))
            isService = getIntent().getBooleanExtra("isService", false);
        if (getIntent().hasExtra(AppConstants.IS_FOR_CHANGE_KEY))
            isChangingPassword = getIntent().getBooleanExtra(AppConstants.IS_FOR_CHANGE_KEY, false);
        if (getIntent().hasExtra(AppConstants.IS_FOR_CHANGE_SECURITY_QUESTION_KEY))
            isChangingSecurityQuestions = getIntent().getBooleanExtra(AppConstants.IS_FOR_CHANGE_SECURITY_QUESTION_KEY, false);
    }

    /**
     * In verification modes the toolbar and pattern icons are hidden. The forgot-password link is
     * shown except when the screen itself was opened for a reset. In setup mode the toolbar is
     * visible and the link is hidden.
     */
    private void updateViewVisibility() {
        if (isChangingPassword || isChangingSecurityQuestions || isForgotPassword) {
            if (isForgotPassword)
                tvForgotPassword.setVisibility(View.GONE);
            else
                tvForgotPassword.setVisibility(View.VISIBLE);
            tbMain.setVisibility(View.GONE);
            ivPattern.setVisibility(View.GONE);
            tvPatternDots.setVisibility(View.GONE);
        } else {
            tbMain.setVisibility(View.VISIBLE);
            tvForgotPassword.setVisibility(View.GONE);
        }
    }

    /**
     * Handles each finished pattern. The callback returns 2 wherever the input is rejected and 1
     * otherwise.
     */
    private void setupPatternCallback() {
        plvPattern.setCallBack(new PatternLockView.CallBack() {
            @Override
            public int onFinish(PatternLockView.Password password) {
                patternInput = password.string;
                // Only pattern strings longer than seven characters are accepted. A string of
                // length 8 passes this check, while length 7 returns 2 at once.
                if (patternInput.length() > 7) {
                    // Verification branch: the drawn pattern must equal savedPassword before the
                    // requested follow-up runs.
                    if (isChangingPassword || isChangingSecurityQuestions || isForgotPassword) {
                        if (savedPassword.equals(patternInput)) {
                            if (isChangingSecurityQuestions) {
                                finish();
                                startActivity(new Intent(AlternateLockActivity.this, SecurityQuestionsActivity.class).putExtra("isChange", true));
                            } else if (isForgotPassword) {
                                finish();
                                resetAppLock();
                            } else {
                                // After a correct check for a password change, the flag is cleared
                                // and the setup UI is restored. isConfirming is still false, so
                                // the next draw becomes the first entry of the new pattern.
                                isChangingPassword = false;
                                tvMessage.setText(getString(R.string.draw_pattern));
                                tvForgotPassword.setVisibility(View.GONE);
                                tbMain.setVisibility(View.VISIBLE);
                                ivPattern.setVisibility(View.VISIBLE);
                                tvPatternDots.setVisibility(View.VISIBLE);
                            }
                        } else {
                            return 2;
                        }
                    } else {
                        // Setup branch: the first draw is kept in enteredPassword, and the second
                        // must repeat it.
                        if (!isConfirming) {
                            isConfirming = true;
                            enteredPassword = patternInput;
                            tvMessage.setText(getString(R.string.redraw_pattern));
                        } else {
                            // On a mismatch, isConfirming and the first entry are kept, so only
                            // the repeat has to be redrawn.
                            if (enteredPassword.equals(patternInput)) {
                                // Changing an existing lock, or coming from the service, saves the
                                // type and pattern and returns to MainActivity with SKIP_LOCK set.
                                if (getIntent().hasExtra(AppConstants.IS_FOR_CHANGE_KEY) || isService) {
                                    appPref.setValue("ALTERNATE_LOCK", currentLockType);
                                    appPref.setValue("LOCK_PASSWORD", patternInput);
                                    AppConstants.SKIP_LOCK = true;
                                    finish();
                                    startActivity(new Intent(AlternateLockActivity.this, MainActivity.class));
                                } else if (isPersonal) {
                                    // For a personal lock the pattern is put on the launching
                                    // intent and returned as the result; nothing is written to
                                    // prefs.
                                    Intent intent = getIntent();
                                    intent.putExtra(AppConstants.PASSWORD_KEY, patternInput);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else if (!new File(DirectoryUtils.getLockImageDirectory(AlternateLockActivity.this) + File.separator + "faceOne.jpg").exists() && !new File(DirectoryUtils.getLockImageDirectory(AlternateLockActivity.this) + File.separator + "faceTwo.jpg").exists()) {
                                    finish();
                                    startActivity(new Intent(AlternateLockActivity.this, AddPersonNewActivity.class).putExtra(AppConstants.PASSWORD_KEY, patternInput).putExtra(AppConstants.ALTERNATE_LOCK_KEY, currentLockType));
                                } else {
                                    // At least one face image exists here, so the secret is
                                    // stored, app lock is enabled and the face flag is set when an
                                    // image is found.
                                    appPref.setValue("ALTERNATE_LOCK", currentLockType);
                                    appPref.setValue("LOCK_PASSWORD", patternInput);
                                    appPref.setValue("IS_ENABLE_APP_LOCK", true);
                                    if (new File(DirectoryUtils.getLockImageDirectory(AlternateLockActivity.this) + File.separator + "faceOne.jpg").exists() || new File(DirectoryUtils.getLockImageDirectory(AlternateLockActivity.this) + File.separator + "faceTwo.jpg").exists()) {
                                        appPref.setValue("IS_ENABLE_FACE", true);
                                    }
                                    finish();
                                    AppConstants.SKIP_LOCK = true;
                                    startActivity(new Intent(AlternateLockActivity.this, MainActivity.class));
                                }
                            } else {
                                return 2;
                            }
                        }
                    }
                } else {
                    return 2;
                }
                return 1;
            }
        });
    }

    /**
     * Wipes the whole lock setup after the current secret was confirmed. It stops
     * FaceDetectionService, deletes the face-check file, both face images and the captured images,
     * and clears the "HashMap" preferences.
     */
    private void resetAppLock() {
        stopService(new Intent(this, FaceDetectionService.class));
        String faceOneImagePath = DirectoryUtils.getLockImageDirectory(this) + File.separator + "faceOne.jpg";
        String faceTwoImagePath = DirectoryUtils.getLockImageDirectory(this) + File.separator + "faceTwo.jpg";
        String capturedImagePath = DirectoryUtils.getCaptureDirPath(this) + AppConstants.CAPTURED_IMAGE_NAME;
        File check = new File(DirectoryUtils.getFaceCheckPath(this));
        if (check.exists()) {
            check.delete();
        }
        if (new File(faceTwoImagePath).exists()) {
            new File(faceTwoImagePath).delete();
        }
        File captureImgCheck = new File(DirectoryUtils.getCaptureImagePath(this));
        if (captureImgCheck.exists()) {
            captureImgCheck.delete();
        }
        File capturedImage = new File(capturedImagePath);
        if (capturedImage.exists()) {
            capturedImage.delete();
        }
        File imageCheck = new File(faceOneImagePath);
        if (imageCheck.exists()) {
            imageCheck.delete();
        }
        // The faces' embeddings go with their images.
        getSharedPreferences("HashMap", MODE_PRIVATE).edit().clear().apply();
        // Resets every lock-related pref to its disabled or empty default, including the lock type
        // back to pattern.
        appPref.setValue("IS_ENABLE_APP_LOCK", false);
        appPref.setValue("ALTERNATE_LOCK", TYPE_PATTERN);
        appPref.setValue("LOCK_PASSWORD", "");
        appPref.setValue("IS_ENABLE_FACE", false);
        appPref.setValue("SECURITY_QUESTION", "");
        appPref.setValue("SECURITY_ANSWER", "");
        appPref.setValue("WALLPAPER", "");
        appPref.setValue("IS_DOUBLE_SECURITY", false);
        appPref.setValue("DOUBLE_SECURITY_TYPE", "");
        // Removes all rows from the selected-app table, so no apps remain locked, then opens
        // MainActivity.
        SelectedAppDatabase.getInstance(this).getAppDao().deleteAll();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * PIN counterpart of the pattern callback, run from the save card. appendDigit stops at four
     * digits, so this check passes only with exactly four; with three digits, a save tap does
     * nothing.
     */
    private void handleSave() {
        if (!enteredPassword.equals("") && enteredPassword.length() >= 4) {
            if (isChangingPassword || isChangingSecurityQuestions || isForgotPassword) {
                // Verification: a correct PIN leads to the same three follow-ups as the pattern
                // path.
                if (savedPassword.equals(enteredPassword)) {
                    if (isChangingSecurityQuestions) {
                        finish();
                        startActivity(new Intent(AlternateLockActivity.this, SecurityQuestionsActivity.class).putExtra("isChange", true));
                    } else if (isForgotPassword) {
                        finish();
                        resetAppLock();
                    } else {
                        // A password change continues into setup. The label returns to Save and
                        // the input is cleared, while isConfirming stays false so the next four
                        // digits become the first entry.
                        isChangingPassword = false;
                        tbMain.setVisibility(View.VISIBLE);
                        tvForgotPassword.setVisibility(View.GONE);
                        tvMessage.setText(getString(R.string.enter_pin));
                        AppUtils.hideKeyboard(this);
                        tvSave.setText(getString(R.string.save));
                        firstEntry = "";
                        clearPinInput();
                    }
                } else {
                    // A wrong current PIN clears the input without changing the prompt.
                    firstEntry = "";
                    clearPinInput();
                }
            } else {
                // First entry of a new PIN: it is moved to firstEntry and the dots are cleared for
                // the repeat.
                if (!isConfirming) {
                    isConfirming = true;
                    firstEntry = enteredPassword;
                    clearPinInput();
                    tvMessage.setText(getString(R.string.reenter_pin));
                } else {
                    if (firstEntry.equals(enteredPassword)) {
                        // Branches mirror the pattern path: direct save, result for the personal
                        // lock, face enrolment when no face image exists, or save with app lock
                        // enabled.
                        if (getIntent().hasExtra(AppConstants.IS_FOR_CHANGE_KEY) || isService) {
                            appPref.setValue("ALTERNATE_LOCK", currentLockType);
                            appPref.setValue("LOCK_PASSWORD", enteredPassword);
                            finish();
                            AppConstants.SKIP_LOCK = true;
                            startActivity(new Intent(AlternateLockActivity.this, MainActivity.class));
                        } else if (isPersonal) {
                            Intent intent = getIntent();
                            intent.putExtra(AppConstants.PASSWORD_KEY, enteredPassword);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if (!new File(DirectoryUtils.getLockImageDirectory(AlternateLockActivity.this) + File.separator + "faceOne.jpg").exists() && !new File(DirectoryUtils.getLockImageDirectory(AlternateLockActivity.this) + File.separator + "faceTwo.jpg").exists()) {
                            finish();
                            startActivity(new Intent(AlternateLockActivity.this, AddPersonNewActivity.class).putExtra(AppConstants.PASSWORD_KEY, enteredPassword).putExtra(AppConstants.ALTERNATE_LOCK_KEY, currentLockType));
                        } else {
                            appPref.setValue("ALTERNATE_LOCK", currentLockType);
                            appPref.setValue("LOCK_PASSWORD", enteredPassword);
                            appPref.setValue("IS_ENABLE_APP_LOCK", true);
                            if (new File(DirectoryUtils.getLockImageDirectory(AlternateLockActivity.this) + File.separator + "faceOne.jpg").exists() || new File(DirectoryUtils.getLockImageDirectory(AlternateLockActivity.this) + File.separator + "faceTwo.jpg").exists()) {
                                appPref.setValue("IS_ENABLE_FACE", true);
                            }
                            finish();
                            AppConstants.SKIP_LOCK = true;
                            startActivity(new Intent(AlternateLockActivity.this, MainActivity.class));
                        }
                    } else {
                        // On a mismatch only the repeat is cleared. firstEntry and isConfirming
                        // stay, so the user re-enters the repeat against the same first PIN.
                        tvMessage.setText(getString(R.string.reenter_correct_pin));
                        clearPinInput();
                    }
                }
            }
        }

    }

    /**
     * Empties the typed PIN and resets all four indicators to unselected. It leaves firstEntry and
     * isConfirming untouched.
     */
    private void clearPinInput() {
        enteredPassword = "";
        pinDigitCount = 0;
        ivOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
        ivTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
        ivThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
        ivFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
    }

    /**
     * The PATTERN_VISIBLE pref, true by default, controls whether the drawn path stays visible.
     */
    private void applyPatternVisibility() {
        if (appPref.getValue("PATTERN_VISIBLE", true)) {
            plvPattern.setPatternVisible(true);
        } else {
            plvPattern.setPatternVisible(false);
        }
    }

    /**
     * Shows the input for the given type and clears all entry state, including isConfirming, so
     * any half-finished setup starts over. It does not change currentLockType; the callers set
     * that.
     */
    private void switchLockType(int type) {
        switch (type) {
            case TYPE_PATTERN:
                enteredPassword = "";
                pinDigitCount = 0;
                patternInput = "";
                isConfirming = false;
                tvMessage.setText(getString(R.string.draw_pattern));
                firstEntry = "";
                plvPattern.setVisibility(View.VISIBLE);
                ivPattern.setVisibility(View.VISIBLE);
                tvPatternDots.setVisibility(View.VISIBLE);
                rlPin.setVisibility(View.GONE);
                llKeyBoard.setVisibility(View.GONE);
                cvSavePassword.setVisibility(View.GONE);
                AppUtils.hideKeyboard(this);
                break;
            case TYPE_PIN:
                clearPinInput();
                isConfirming = false;
                tvMessage.setText(getString(R.string.enter_pin));
                patternInput = "";
                firstEntry = "";
                llKeyBoard.setVisibility(View.VISIBLE);
                ivPattern.setVisibility(View.GONE);
                tvPatternDots.setVisibility(View.GONE);
                plvPattern.setVisibility(View.GONE);
                cvSavePassword.setVisibility(View.VISIBLE);
                rlPin.setVisibility(View.VISIBLE);
                AppUtils.hideKeyboard(this);
                break;
        }
    }

    /**
     * Appends the text of the tapped key and fills the next indicator. For example, after taps on
     * 1, 2, 3 and 4, enteredPassword is "1234" and pinDigitCount is 4; a fifth tap hits case 4 and
     * is ignored.
     */
    private void appendDigit(AppCompatTextView digitTextView) {
        switch (pinDigitCount) {
            case 0:
                pinDigitCount++;
                enteredPassword = digitTextView.getText().toString();
                ivOne.setBackground(getResources().getDrawable(R.drawable.drawable_selected_edt));
                break;
            case 1:
                pinDigitCount++;
                enteredPassword = enteredPassword.concat(digitTextView.getText().toString());
                ivTwo.setBackground(getResources().getDrawable(R.drawable.drawable_selected_edt));
                break;
            case 2:
                pinDigitCount++;
                enteredPassword = enteredPassword.concat(digitTextView.getText().toString());
                ivThree.setBackground(getResources().getDrawable(R.drawable.drawable_selected_edt));
                break;
            case 3:
                pinDigitCount++;
                enteredPassword = enteredPassword.concat(digitTextView.getText().toString());
                ivFour.setBackground(getResources().getDrawable(R.drawable.drawable_selected_edt));
                break;
            case 4:
                break;
        }
    }

    /**
     * Drops the last digit and unselects the indicator at that position. From "1234" with a count
     * of 4 it leaves "123", a count of 3 and ivFour cleared; at a count of 0 it only keeps the
     * state empty.
     */
    private void deleteDigit() {
        switch (pinDigitCount) {
            case 0:
                pinDigitCount = 0;
                enteredPassword = "";
                break;
            case 1:
                pinDigitCount--;
                enteredPassword = enteredPassword.substring(0, enteredPassword.length() - 1);
                ivOne.setBackgroundResource(R.drawable.drawable_unselected_edt);
                break;
            case 2:
                pinDigitCount--;
                enteredPassword = enteredPassword.substring(0, enteredPassword.length() - 1);
                ivTwo.setBackgroundResource(R.drawable.drawable_unselected_edt);
                break;
            case 3:
                pinDigitCount--;
                enteredPassword = enteredPassword.substring(0, enteredPassword.length() - 1);
                ivThree.setBackgroundResource(R.drawable.drawable_unselected_edt);
                break;
            case 4:
                pinDigitCount--;
                enteredPassword = enteredPassword.substring(0, enteredPassword.length() - 1);
                ivFour.setBackgroundResource(R.drawable.drawable_unselected_edt);
                break;
        }
    }

    /**
     * One handler covers every keypad key, backspace, the save card and the menu and lock-type
     * options.
     */
    @OnClick({R.id.ivBackSpace, R.id.ivBack, R.id.cvSavePassword, R.id.tvFour, R.id.tvFive,
            R.id.tvSix, R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvZero, R.id.tvSeven, R.id.tvEight, R.id.tvNine, R.id.ivMore, R.id.tvPin, R.id.tvPattern, R.id.tvForgotPassword})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBackSpace:
                deleteDigit();
                break;
            case R.id.tvForgotPassword:
                finish();
                // The forgot-password link hands off to SecurityQuestionsActivity with the
                // isForgetPassword extra and closes this screen.
                startActivity(new Intent(this, SecurityQuestionsActivity.class).putExtra("isForgetPassword", true));
                break;
            case R.id.cvSavePassword:
                // The save card acts only in PIN mode; pattern input is handled entirely in the
                // callback.
                if (currentLockType == TYPE_PIN) {
                    handleSave();
                }
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvTwo:
                appendDigit(tvTwo);
                break;
            case R.id.tvThree:
                appendDigit(tvThree);
                break;
            case R.id.tvFour:
                appendDigit(tvFour);
                break;
            case R.id.tvFive:
                appendDigit(tvFive);
                break;
            case R.id.tvSix:
                appendDigit(tvSix);
                break;
            case R.id.tvSeven:
                appendDigit(tvSeven);
                break;
            case R.id.tvEight:
                appendDigit(tvEight);
                break;
            case R.id.tvNine:
                appendDigit(tvNine);
                break;
            case R.id.tvZero:
                appendDigit(tvZero);
                break;
            case R.id.tvOne:
                appendDigit(tvOne);
                break;
            // Choosing a lock type closes the menu and restarts entry of that type from scratch.
            case R.id.tvPin:
                llOptions.setVisibility(View.GONE);
                switchLockType(TYPE_PIN);
                currentLockType = TYPE_PIN;
                break;
            case R.id.tvPattern:
                llOptions.setVisibility(View.GONE);
                switchLockType(TYPE_PATTERN);
                currentLockType = TYPE_PATTERN;
                break;
            // ivMore toggles the lock-type options menu.
            case R.id.ivMore:
                if (llOptions.getVisibility() == View.VISIBLE)
                    llOptions.setVisibility(View.GONE);
                else
                    llOptions.setVisibility(View.VISIBLE);
                break;

        }
    }
}
