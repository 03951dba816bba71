/*
 * Lets the user pick or type a security question and its answer, and stores both in AppPref under
 * SECURITY_QUESTION and SECURITY_ANSWER. In forgot-password mode it instead checks a typed answer
 * against the stored one. Intent extras pick the mode: isForgetPassword shows only the saved
 * question, isChange returns to the caller after saving, and isService marks a launch from the
 * lock service, which skips ads and sends the user home whenever the screen pauses. Text watchers
 * keep selectedQuestion and answer in step with the fields, and saving stores those tracked
 * strings. Static AppConstants flags record whether this screen is open and how it was closed.
 */
package com.sm.faceapplock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.service.FaceDetectionService;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import app.ads.AdManager;
import app.ads.AnalyticsLogger;
import app.ads.AppConstants;
import app.base.CompletionListener;

import java.util.ArrayList;

public class SecurityQuestionsActivity extends BaseActivity implements CompletionListener {
    @BindView(R.id.spSecType)
    MaterialBetterSpinner spSecType;
    @BindView(R.id.edtAnswer)
    AppCompatEditText edtAnswer;
    @BindView(R.id.flNativeAd)
    FrameLayout flNativeAd;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.edtOther)
    AppCompatEditText edtOther;
    /**
     * When true, a successful save goes back with onBackPressed instead of opening
     * AlternateLockActivity.
     */
    boolean isChange;

    /**
     * Filled once by populateQuestions. Its last entry is the "Other" string, which the spinner
     * watcher and validateAndSave compare against.
     */
    public ArrayList<String> securityQuestions = new ArrayList<>();
    /**
     * Mirrors of the question and answer fields, already trimmed. saveAnswerAndFinish writes these
     * to AppPref rather than reading the views again.
     */
    String selectedQuestion = "";
    String answer = "";
    @BindView(R.id.cvSave)
    CardView cvSave;
    @BindView(R.id.tvOk)
    AppCompatTextView tvOk;
    @BindView(R.id.tvSelectedQuestion)
    AppCompatTextView tvSelectedQuestion;
    @BindView(R.id.rlSelectedQuestion)
    RelativeLayout rlSelectedQuestion;
    @BindView(R.id.rlSpinner)
    RelativeLayout rlSpinner;
    boolean isForgetPassword;
    AppPref appPref;
    boolean isService;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_security_questions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onPause() {
        // When opened from the lock service, leaving the screen sends the user home
        if (isService) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
        }
        super.onPause();
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra("isForgetPassword")) {
            isForgetPassword = getIntent().getBooleanExtra("isForgetPassword", false);
        }

        if (getIntent().hasExtra("isChange")) {
            isChange = getIntent().getBooleanExtra("isChange", false);
        }

        // Having the extra at all marks the screen active and logs the event, even when its value
        // is false.
        if (getIntent().hasExtra("isService")) {
            AppConstants.isSecurityScreenActive = true;
            AnalyticsLogger.logEvent("security", "screen");
            isService = getIntent().getBooleanExtra("isService", false);
        }

        // Forgot-password layout: the question becomes read-only text taken from AppPref, and the
        // answer box starts empty.
        if (isForgetPassword) {
            spSecType.setVisibility(View.GONE);
            edtOther.setVisibility(View.GONE);
            tvSelectedQuestion.setVisibility(View.VISIBLE);
            rlSelectedQuestion.setVisibility(View.VISIBLE);
            edtAnswer.setText("");
            tvOk.setText(getString(R.string.ok));
            tbMain.setVisibility(View.GONE);
            rlSpinner.setVisibility(View.GONE);
            tvSelectedQuestion.setText(appPref.getValue("SECURITY_QUESTION", ""));
        } else {
            // The spinner watcher is not attached yet (setupQuestionSpinner runs later in
            // initView), so setting the saved question here does not wipe the answer filled in on
            // the next line.
            loadSavedValues();
        }
    }

    private void initView() {
        appPref = AppPref.getInstance(this);
        tvToolbarTitle.setText(getString(R.string.security_question));
        // appPref must be assigned before this call, because both branches of readIntentExtras
        // read stored values.
        readIntentExtras();

        if (!isService) {
            AdManager.loadInterstitial(this);
            AdManager.loadNativeAd(flNativeAd, true, this);
        }
        // The spinner adapter wraps this list, so the list is filled before setupQuestionSpinner
        // builds it.
        populateQuestions();
        setupQuestionSpinner();
        setupTextWatchers();
    }

    private void setupTextWatchers() {
        edtOther.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                selectedQuestion = edtOther.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tracked after every edit, so answer always holds the trimmed current text; for
                // example "  Rex " becomes "Rex".
                answer = edtAnswer.getText().toString().trim();
            }
        });
    }

    private void validateAndSave() {

        if (isForgetPassword) {
            if (edtAnswer.getText().toString().trim().length() > 0) {
                // The comparison is exact after trimming. For example, a stored "Rex" against a
                // typed " rex " compares "Rex" with "rex", fails, and shows the error.
                if (appPref.getValue("SECURITY_ANSWER", "").equals(edtAnswer.getText().toString().trim())) {
                    // Correct answer: disable the lock and reset the alternate lock
                    stopService(new Intent(this, FaceDetectionService.class));
                    appPref.setValue("IS_ENABLE_APP_LOCK", false);
                    appPref.setValue("IS_ENABLE_FACE", false);
                    appPref.setValue("ALTERNATE_LOCK", 0);
                    appPref.setValue("LOCK_PASSWORD", "");

                    // isService is cleared before finish, so the onPause that finish triggers does
                    // not also launch the home screen. CLEAR_TASK with NEW_TASK starts
                    // AlternateLockActivity in a fresh task with nothing behind it.
                    if (isService) {
                        AppConstants.isSecurityScreenActive = false;
                        isService = false;
                        finish();
                        startActivity(new Intent(this, AlternateLockActivity.class)
                                .putExtra("isService", true)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        finish();
                        startActivity(new Intent(this, AlternateLockActivity.class));
                    }
                } else {
                    edtAnswer.setError(getString(R.string.correct_security_ans));
                }
            } else {
                edtAnswer.setError(getString(R.string.answer_err));
            }
        } else {
            // Setup mode checks in order: a question must be chosen; if it is "Other", the typed
            // question must be non-empty (that error is shown on the spinner); and the answer must
            // be non-empty.
            if (spSecType.getText().toString().trim().length() < 1) {
                spSecType.setError(getString(R.string.select_security_question));
            } else if (spSecType.getText().toString().trim().equals(getString(R.string.other))) {
                if (edtOther.getText().toString().trim().length() < 1) {
                    spSecType.setError(getString(R.string.type_security_question));
                } else if (edtAnswer.getText().toString().trim().length() > 0) {
                    saveAnswerAndFinish();
                } else {
                    edtAnswer.setError(getString(R.string.answer_err));
                }
            } else if (edtAnswer.getText().toString().trim().length() > 0) {
                saveAnswerAndFinish();
            } else {
                edtAnswer.setError(getString(R.string.answer_err));
            }
        }
    }

    private void saveAnswerAndFinish() {
        // Both branches store the same values. With isChange, onBackPressed also clears
        // isSecurityScreenActive and, outside the service, sets securityClosedByUser.
        if (isChange) {
            appPref.setValue("SECURITY_QUESTION", selectedQuestion);
            appPref.setValue("SECURITY_ANSWER", answer);
            onBackPressed();
        } else {
            appPref.setValue("SECURITY_QUESTION", selectedQuestion);
            appPref.setValue("SECURITY_ANSWER", answer);
            finish();
            startActivity(new Intent(this, AlternateLockActivity.class));
        }
    }

    private void loadSavedValues() {
        selectedQuestion = appPref.getValue("SECURITY_QUESTION", "");
        answer = appPref.getValue("SECURITY_ANSWER", "");
        spSecType.setText(selectedQuestion);
        edtAnswer.setText(answer);
    }

    private void setupQuestionSpinner() {
        // The spinner shows securityQuestions with separate layouts for the closed field and the
        // drop-down rows.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_catagory, securityQuestions);
        adapter.setDropDownViewResource(R.layout.layout_drop_down_spinner);
        spSecType.setAdapter(adapter);
        spSecType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For "Other", selectedQuestion is the typed question, which the edtOther watcher
                // then keeps up to date.
                if (spSecType.getText().toString().equals(getString(R.string.other))) {
                    edtOther.setVisibility(View.VISIBLE);
                    selectedQuestion = edtOther.getText().toString().trim();
                } else {
                    edtOther.setVisibility(View.GONE);
                    selectedQuestion = spSecType.getText().toString().trim();
                }
                // Every change of question clears the answer, so an answer never stays paired with
                // a question it was not typed for.
                edtAnswer.setText("");
            }
        });
    }

    private void populateQuestions() {
        securityQuestions.add(getString(R.string.que1));
        securityQuestions.add(getString(R.string.que2));
        securityQuestions.add(getString(R.string.que3));
        securityQuestions.add(getString(R.string.que4));
        securityQuestions.add(getString(R.string.que5));
        securityQuestions.add(getString(R.string.que6));
        securityQuestions.add(getString(R.string.other));
    }

    @Override
    protected CompletionListener getCallback() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Both paths mark the screen inactive. A normal launch records that the user closed it,
        // while a service launch logs the close and records that it ended from the service.
        if (!isService) {
            AppConstants.securityClosedByUser = true;
            AppConstants.isSecurityScreenActive = false;
            super.onBackPressed();
        } else {
            AnalyticsLogger.logEvent("security", "finish");
            AppConstants.isSecurityScreenActive = false;
            AppConstants.securityClosedFromService = true;
            super.onBackPressed();
        }

    }

    @OnClick({R.id.cvSave,
            R.id.ivBack})
    public void onViewClicked(View view) {
        // One handler serves both bound views and tells them apart by id.
        switch (view.getId()) {
            case R.id.cvSave:
                validateAndSave();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Reached through the listener that getCallback returns. It reloads the interstitial and
     * native ads, except when the screen was opened by the lock service.
     */
    @Override
    public void onComplete() {
        if (!isService) {
            AdManager.loadInterstitial(this);
            AdManager.loadNativeAd(flNativeAd, true, this);
        }
    }
}
