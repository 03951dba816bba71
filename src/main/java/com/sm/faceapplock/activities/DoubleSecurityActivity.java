/*
 * Sets up a second unlock factor of one of two kinds, chosen by the "type" extra: a spoken word or
 * a sequence of three picture tiles. In speech mode the user types a word, and the system speech
 * recogniser must then return that word three times. In tile mode the user picks three of sixteen
 * tiles, confirms, and must repeat the same sequence three times. Either path stores the kind and
 * the secret in AppPref under DOUBLE_SECURITY_TYPE and DOUBLE_PWD, sets RESULT_OK and finishes.
 * The fields inputSequence, itemCount, savedSecret, verifiedStages and verifying carry progress
 * across taps, callbacks and activity results.
 */
package com.sm.faceapplock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.sm.faceapplock.R;
import com.sm.faceapplock.adapter.DoubleLockAdapter;
import com.sm.faceapplock.datalayers.model.ItemModel;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.utils.view.CustomRecyclerView;

import app.base.CompletionListener;
import app.base.ProgressListener;
import app.ads.AppConstants;
import app.ads.AppUtils;
import app.ads.PermissionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

public class DoubleSecurityActivity extends BaseActivity implements CompletionListener, ProgressListener {
    @BindView(R.id.cvSave)
    CardView cvSave;
    @BindView(R.id.edtWord)
    AppCompatEditText edtWord;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.ivItem1)
    AppCompatImageView ivItem1;
    @BindView(R.id.ivItem2)
    AppCompatImageView ivItem2;
    @BindView(R.id.ivItem3)
    AppCompatImageView ivItem3;
    @BindView(R.id.ivOne)
    AppCompatImageView ivOne;
    @BindView(R.id.ivOneItem)
    AppCompatImageView ivOneItem;
    @BindView(R.id.ivThree)
    AppCompatImageView ivThree;
    @BindView(R.id.ivThreeItem)
    AppCompatImageView ivThreeItem;
    @BindView(R.id.ivTwo)
    AppCompatImageView ivTwo;
    @BindView(R.id.ivTwoItem)
    AppCompatImageView ivTwoItem;
    @BindView(R.id.ivVoiceInput)
    AppCompatImageView ivVoiceInput;
    DoubleLockAdapter itemAdapter;
    @BindView(R.id.llItem)
    LinearLayout llItem;
    @BindView(R.id.llItemAuth)
    LinearLayout llItemAuth;
    @BindView(R.id.llVoice)
    LinearLayout llVoice;
    @BindView(R.id.llVoiceIcon)
    LinearLayout llVoiceIcon;
    @BindView(R.id.rvItem)
    CustomRecyclerView rvItem;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.tvOk)
    AppCompatTextView tvOk;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tvVerify)
    AppCompatTextView tvVerify;
    @BindView(R.id.tvWord)
    AppCompatTextView tvWord;

    /**
     * The permission set that is checked before speech input and passed to every request and
     * rationale check.
     */
    String[] audioPermissions = {"android.permission.RECORD_AUDIO"};
    /**
     * In speech mode this holds the typed word. In tile mode it holds the concatenated numbers of
     * the tiles picked so far; for example, tiles three, one and ten give "-3-1-10".
     */
    String inputSequence = "";
    /**
     * In tile mode, the number of picks in the current attempt; in speech mode, the number of
     * successful recognitions. Its value decides which slot or check image gets set.
     */
    int itemCount;
    private ArrayList<ItemModel> itemList = new ArrayList<>();
    /**
     * The tile sequence chosen at the first confirm; each repeat is compared with it, ignoring
     * case.
     */
    String savedSecret = "";
    /**
     * Counts repeat attempts that matched savedSecret; the third match saves the secret and
     * finishes.
     */
    int verifiedStages;
    /**
     * False while the sequence is being chosen, true once it is stored and repeats are being
     * checked.
     */
    boolean verifying;
    /**
     * Taken from the type extra and saved as DOUBLE_SECURITY_TYPE. It stays empty when the extra
     * is missing, and then neither input panel is shown.
     */
    String verifyType = "";

    /**
     * Rebuilds the sixteen tiles from scratch, which also clears every selected flag. The leading
     * dash keeps concatenated numbers distinct: picking 1 then 12 gives "-1-12", while 11 then 2
     * gives "-11-2".
     */
    private void populateItems() {
        this.itemList.clear();
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.one), "-1"));
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.two), "-2"));
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.three), "-3"));
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.four), "-4"));
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.five), "-5"));
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.six), "-6"));
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.seven), "-7"));
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.eight), "-8"));
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.nine), "-9"));
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.ten), "-10"));
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.ele), "-11"));
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.twe), "-12"));
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.thir), "-13"));
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.fourteen), "-14"));
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.fifteen), "-15"));
        this.itemList.add(new ItemModel(getResources().getDrawable(R.drawable.sixteen), "-16"));
    }

    /**
     * A new adapter is built on every call, so the recycler view is rebound to the freshly filled
     * list each time.
     */
    private void setupAdapter() {
        this.itemAdapter = new DoubleLockAdapter(this, this, this.itemList);
        this.rvItem.setAdapter(this.itemAdapter);
    }

    /**
     * Resets the grid; it runs at setup and on each verify tap past the first guard, so earlier
     * selections are dropped.
     */
    private void setupItems() {
        populateItems();
        setupAdapter();
    }

    /**
     * requestCode is used both as the request code for asking again and as the code for returning
     * from settings. The negative button does nothing.
     */
    private void showPermissionRationale(final int requestCode, String headerMsg, String subHeaderMsg) {
        PermissionUtils.dismissRationale();
        PermissionUtils.showRationale(this, headerMsg, subHeaderMsg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a rationale the permission is blocked, so send the user to the app settings
                if (!PermissionUtils.shouldShowRationale(DoubleSecurityActivity.this, DoubleSecurityActivity.this.audioPermissions)) {
                    // The only caller passes 78, and onActivityResult handles that code by
                    // starting speech input once audio is granted.
                    AppUtils.openAppSettings(DoubleSecurityActivity.this, requestCode);
                } else {
                    // Asking again with the same code sends the answer to
                    // onRequestPermissionsResult, which starts speech input if it is granted.
                    PermissionUtils.requestPermissions(DoubleSecurityActivity.this, DoubleSecurityActivity.this.audioPermissions, requestCode);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Launches the platform speech recogniser for free-form US English, with a prompt naming the
     * word; its results come back to onActivityResult under code 123.
     */
    private void startSpeechRecognition() {
        try {
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            intent.putExtra("android.speech.extra.LANGUAGE", Locale.US.toLanguageTag());
            intent.putExtra("android.speech.extra.PROMPT", "Say " + this.inputSequence);
            startActivityForResult(intent, 123);
        } catch (Exception unused) {
            showCenteredToast(getString(R.string.permission_requires), true);
        }
    }

    private void submitWord() {
        if (!TextUtils.isEmpty(Objects.requireNonNull(this.edtWord.getText()).toString().trim())) {
            AppUtils.hideKeyboard(this);
            AppUtils.hideKeyboardFromView(this, this.edtWord);
            // The trimmed word becomes inputSequence, which both the recogniser prompt and the
            // result matching use.
            this.inputSequence = this.edtWord.getText().toString().trim();
            this.edtWord.setVisibility(View.GONE);
            this.cvSave.setVisibility(View.GONE);
            this.llVoiceIcon.setVisibility(View.VISIBLE);
            this.tvWord.setText(getString(R.string.speak_word).concat("\n").concat("\"").concat(this.inputSequence).concat("\""));
            return;
        }
        // A blank entry keeps the entry form on screen and marks the field with an error.
        this.edtWord.setError(getString(R.string.type_here));
    }

    /**
     * The first tap stores the chosen sequence and switches to confirm mode; until three items are
     * picked it only repeats the message and keeps them. Later taps compare the new attempt with
     * the stored one. setupItems runs on every other tap, so the grid starts unselected.
     */
    private void verifyInput() {
        // This guard covers only the choosing phase. During repeats a short attempt reaches the
        // comparison, and because savedSecret always holds three numbers, it fails to match.
        if (!this.verifying && this.itemCount < 3) {
            showCenteredToast(getString(R.string.item_msg), true);
            return;
        }
        setupItems();
        if (!this.verifying) {
            // Switching to confirm mode keeps the first sequence, resets the counters and clears
            // the three slot images for the repeat.
            this.savedSecret = this.inputSequence;
            this.verifying = true;
            this.tvTitle.setText(getString(R.string.verify_item));
            this.inputSequence = "";
            this.itemCount = 0;
            this.ivItem1.setImageDrawable(getResources().getDrawable(R.drawable.drawable_main_bg));
            this.ivItem2.setImageDrawable(getResources().getDrawable(R.drawable.drawable_main_bg));
            this.ivItem3.setImageDrawable(getResources().getDrawable(R.drawable.drawable_main_bg));
            this.tvVerify.setText(getString(R.string.verify));
            this.llItemAuth.setVisibility(View.VISIBLE);
        } else if (this.verifiedStages < 3) {
            if (this.inputSequence.equalsIgnoreCase(this.savedSecret)) {
                this.itemCount = 0;
                this.inputSequence = "";
                this.verifiedStages++;
                try {
                    if (this.verifiedStages == 1) {
                        this.ivOneItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                    } else if (this.verifiedStages == 2) {
                        this.ivTwoItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                    } else if (this.verifiedStages == 3) {
                        this.ivThreeItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                        // Only the third match saves the sequence and returns RESULT_OK to the
                        // caller, using the activity's own intent.
                        AppPref.getInstance(this).setValue("DOUBLE_SECURITY_TYPE", this.verifyType);
                        AppPref.getInstance(this).setValue("DOUBLE_PWD", this.savedSecret);
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                    }
                } catch (Exception unused) {
                }
            } else {
                // A mismatch clears only the current attempt; verifiedStages and savedSecret are
                // kept, so earlier matches still count.
                this.ivItem1.setImageDrawable(getResources().getDrawable(R.drawable.drawable_main_bg));
                this.ivItem2.setImageDrawable(getResources().getDrawable(R.drawable.drawable_main_bg));
                this.ivItem3.setImageDrawable(getResources().getDrawable(R.drawable.drawable_main_bg));
                this.inputSequence = "";
                this.itemCount = 0;
                showCenteredToast(getString(R.string.fingerprint_auth_error), true);
            }
        }
    }

    /**
     * Shows an error as soon as the trimmed text is longer than ten characters, for example on the
     * eleventh; the text itself is left as typed.
     */
    private void watchWordLength() {
        this.edtWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Objects.requireNonNull(DoubleSecurityActivity.this.edtWord.getText()).toString().trim().length() > 10) {
                    DoubleSecurityActivity.this.edtWord.setError(getString(R.string.max_length));
                }
            }
        });
    }

    @Override
    protected CompletionListener getCallback() {
        // The base class gets this activity as its completion callback, and onComplete here does
        // nothing.
        return this;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_double_security;
    }

    private void initialize() {
        setupMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String matchedWord;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            // A cancelled recognition leaves all state unchanged and shows nothing.
            if (resultCode == Activity.RESULT_OK) {
                // RESULTS holds the recogniser's candidate transcriptions; any one that equals the
                // word, ignoring case, counts as a match, so "Apple" matches "apple".
                ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                if (!results.isEmpty()) {
                    Iterator<String> it = results.iterator();
                    matchedWord = "";
                    while (it.hasNext()) {
                        String result = it.next();
                        if (result.equalsIgnoreCase(this.inputSequence)) {
                            matchedWord = result;
                        }
                    }
                    // The word has to be recognised three times before it is saved
                    if (!TextUtils.isEmpty(matchedWord)) {
                        // Here itemCount counts successful recognitions; a failed recognition
                        // shows a toast but does not reset the count.
                        this.itemCount++;
                        if (this.itemCount == 1) {
                            this.ivOne.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                        } else if (this.itemCount == 2) {
                            this.ivTwo.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                        } else if (this.itemCount == 3) {
                            this.ivThree.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                            AppPref.getInstance(this).setValue("DOUBLE_SECURITY_TYPE", this.verifyType);
                            // The saved secret is the typed word, not the recognised text.
                            AppPref.getInstance(this).setValue("DOUBLE_PWD", this.inputSequence);
                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                        }
                    } else {
                        showCenteredToast(getString(R.string.error_speech), true);
                    }
                } else {
                    showCenteredToast(getString(R.string.error_speech), true);
                }
            }
        } else if (requestCode == 78 && PermissionUtils.hasPermissions(this, this.audioPermissions)) {
            startSpeechRecognition();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the shared IS_INTERNAL_NAVIGATION flag after the base back handling, as onResume
        // also does.
        AppConstants.IS_INTERNAL_NAVIGATION = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 78 is the code used for the audio request from the microphone tap and from the rationale
        // dialog.
        if (requestCode == 78) {
            if (PermissionUtils.hasPermissions(this, this.audioPermissions)) {
                startSpeechRecognition();
            } else {
                // A denial opens the rationale dialog with the same code, so a later grant leads
                // back here or to onActivityResult.
                showPermissionRationale(78, getString(R.string.audio_per), "");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including returns from the speech recogniser and from the
        // settings screen.
        AppConstants.IS_INTERNAL_NAVIGATION = true;
    }

    @OnClick({R.id.ivBack, R.id.ivVoiceInput, R.id.cvSave, R.id.tvVerify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cvSave:
                submitWord();
                return;
            case R.id.ivBack:
                onBackPressed();
                return;
            case R.id.ivVoiceInput:
                // Speech input starts at once when audio is granted; otherwise the answer from the
                // system dialog arrives in onRequestPermissionsResult under code 78.
                if (PermissionUtils.hasPermissions(this, this.audioPermissions)) {
                    startSpeechRecognition();
                    return;
                } else {
                    ActivityCompat.requestPermissions(this, this.audioPermissions, 78);
                    return;
                }
            case R.id.tvVerify:
                verifyInput();
                return;
            default:
                return;
        }
    }

    // Called when an item in the grid is tapped; up to three items form the sequence
    @Override
    public void onProgress(int position) {
        // Tapping a tile that is already selected is ignored and does not count.
        if (this.itemList.get(position).isSelected()) {
            return;
        }
        // The count rises before the limit check, so a fourth tap leaves itemCount at 4 without
        // adding anything to inputSequence.
        this.itemCount++;
        if (this.itemCount > 3) {
            showCenteredToast(getString(R.string.item_msg), true);
            return;
        }
        this.itemList.get(position).setSelected(true);
        // Appends the tile's number; for example, picking tiles 5 then 2 gives "-5-2".
        this.inputSequence = this.inputSequence.concat(this.itemList.get(position).getNumber());
        if (this.itemCount == 1) {
            this.ivItem1.setImageDrawable(this.itemList.get(position).getIcon());
        } else if (this.itemCount == 2) {
            this.ivItem2.setImageDrawable(this.itemList.get(position).getIcon());
        } else if (this.itemCount == 3) {
            this.ivItem3.setImageDrawable(this.itemList.get(position).getIcon());
        }
        // Redraws the whole grid after a tile's selected flag changes.
        this.itemAdapter.notifyDataSetChanged();
    }

    /**
     * The mode is chosen by comparing the type extra, ignoring case, with the localized
     * choose_speech and choose_item strings, so the caller must pass one of those exact texts.
     */
    private void setupMode() {
        if (getIntent().hasExtra("type")) {
            this.verifyType = getIntent().getStringExtra("type");
        }
        if (this.verifyType.equalsIgnoreCase(getString(R.string.choose_speech))) {
            this.llVoice.setVisibility(View.VISIBLE);
            watchWordLength();
        } else if (this.verifyType.equalsIgnoreCase(getString(R.string.choose_item))) {
            this.llItem.setVisibility(View.VISIBLE);
            setupItems();
        }
    }
}
