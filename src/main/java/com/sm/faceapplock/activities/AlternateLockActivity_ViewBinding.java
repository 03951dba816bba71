/*
 * Binds the views of AlternateLockActivity's layout to the activity's fields and routes clicks on
 * the interactive ones to its onViewClicked method. The constructor looks up each id in the source
 * view, casts it to the field's type and stores it on the target, and it also keeps every
 * clickable view in a private field here. unbind reverses this: it clears the target's fields,
 * then removes the click listener from each stored view. The constructor must run before the
 * activity reads any bound field, and unbind may be called only once.
 */
package com.sm.faceapplock.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabefen.patternlockview.PatternLockView;
import com.sm.faceapplock.R;

/**
 * Implements Unbinder, so callers can release the bindings through unbind without knowing the
 * activity's field list.
 */
public class AlternateLockActivity_ViewBinding implements Unbinder {
  /**
   * Only unbind reads this field after construction. The click listeners capture the constructor's
   * final parameter instead, so they keep calling the activity after this field is cleared, until
   * their listener is removed.
   */
  private AlternateLockActivity target;

  /**
   * Each view* field keeps one clickable view, so unbind can detach its listener after the
   * activity's own field has been cleared.
   */
  private View viewForgotPassword;

  private View viewMore;

  private View viewBack;

  private View viewSavePassword;

  private View viewPattern;

  private View viewPin;

  private View viewOne;

  private View viewTwo;

  private View viewThree;

  private View viewFour;

  private View viewFive;

  private View viewSix;

  private View viewSeven;

  private View viewEight;

  private View viewNine;

  private View viewZero;

  private View viewBackSpace;

  /**
   * Every lookup goes through findRequiredView, so an id missing from source throws instead of
   * leaving a field null; the text argument names the field and method in that exception's
   * message. A view of the wrong class fails in castView in the same way.
   */
  public AlternateLockActivity_ViewBinding(final AlternateLockActivity target, View source) {
    this.target = target;

    View view;
    // Views with no click handler are looked up and cast in a single call.
    target.plvPattern = Utils.findRequiredViewAsType(source, R.id.plvPattern, "field 'plvPattern'", PatternLockView.class);
    // Clickable views take two steps: the raw View is found once and then cast for the field, so
    // the same instance can be stored below and given a listener.
    view = Utils.findRequiredView(source, R.id.tvForgotPassword, "field 'tvForgotPassword' and method 'onViewClicked'");
    target.tvForgotPassword = Utils.castView(view, R.id.tvForgotPassword, "field 'tvForgotPassword'", AppCompatTextView.class);
    viewForgotPassword = view;
    // Like every listener below, this DebouncingOnClickListener drops a click that arrives before
    // the re-enable it posts has run, so a fast double tap reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All clickable views call the same onViewClicked, so the activity must tell them apart by
        // the clicked view's id.
        target.onViewClicked(v);
      }
    });
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    // ivMore and ivBack follow the same pattern, while the toolbar itself is bound without a
    // listener.
    view = Utils.findRequiredView(source, R.id.ivMore, "field 'ivMore' and method 'onViewClicked'");
    target.ivMore = Utils.castView(view, R.id.ivMore, "field 'ivMore'", AppCompatImageView.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The views from here up to rlEdt are bound with no listener and no view* field, so unbind
    // only nulls them.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.ivPattern = Utils.findRequiredViewAsType(source, R.id.ivPattern, "field 'ivPattern'", AppCompatImageView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", AppCompatTextView.class);
    target.tvPatternDots = Utils.findRequiredViewAsType(source, R.id.tvPatternDots, "field 'tvPatternDots'", AppCompatTextView.class);
    target.rlEdt = Utils.findRequiredViewAsType(source, R.id.rlEdt, "field 'rlEdt'", RelativeLayout.class);
    // cvSavePassword is a card whose clicks also go to onViewClicked, while tvSave is bound later
    // without a listener.
    view = Utils.findRequiredView(source, R.id.cvSavePassword, "field 'cvSavePassword' and method 'onViewClicked'");
    target.cvSavePassword = Utils.castView(view, R.id.cvSavePassword, "field 'cvSavePassword'", CardView.class);
    viewSavePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    // tvPattern and tvPin are both clickable and share the handler with the keypad.
    view = Utils.findRequiredView(source, R.id.tvPattern, "field 'tvPattern' and method 'onViewClicked'");
    target.tvPattern = Utils.castView(view, R.id.tvPattern, "field 'tvPattern'", AppCompatTextView.class);
    viewPattern = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPin, "field 'tvPin' and method 'onViewClicked'");
    target.tvPin = Utils.castView(view, R.id.tvPin, "field 'tvPin'", AppCompatTextView.class);
    viewPin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llOptions = Utils.findRequiredViewAsType(source, R.id.llOptions, "field 'llOptions'", LinearLayout.class);
    // ivOne to ivFour and rlPin get no listener; only the tvOne to tvZero keys and ivBackSpace
    // below respond to taps.
    target.ivOne = Utils.findRequiredViewAsType(source, R.id.ivOne, "field 'ivOne'", AppCompatImageView.class);
    target.ivTwo = Utils.findRequiredViewAsType(source, R.id.ivTwo, "field 'ivTwo'", AppCompatImageView.class);
    target.ivThree = Utils.findRequiredViewAsType(source, R.id.ivThree, "field 'ivThree'", AppCompatImageView.class);
    target.ivFour = Utils.findRequiredViewAsType(source, R.id.ivFour, "field 'ivFour'", AppCompatImageView.class);
    target.rlPin = Utils.findRequiredViewAsType(source, R.id.rlPin, "field 'rlPin'", RelativeLayout.class);
    // Each digit key repeats the two-step pattern and shares onViewClicked, so adding a key here
    // also needs a matching view* field, a null-out and a listener removal in unbind.
    view = Utils.findRequiredView(source, R.id.tvOne, "field 'tvOne' and method 'onViewClicked'");
    target.tvOne = Utils.castView(view, R.id.tvOne, "field 'tvOne'", AppCompatTextView.class);
    viewOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTwo, "field 'tvTwo' and method 'onViewClicked'");
    target.tvTwo = Utils.castView(view, R.id.tvTwo, "field 'tvTwo'", AppCompatTextView.class);
    viewTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvThree, "field 'tvThree' and method 'onViewClicked'");
    target.tvThree = Utils.castView(view, R.id.tvThree, "field 'tvThree'", AppCompatTextView.class);
    viewThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFour, "field 'tvFour' and method 'onViewClicked'");
    target.tvFour = Utils.castView(view, R.id.tvFour, "field 'tvFour'", AppCompatTextView.class);
    viewFour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFive, "field 'tvFive' and method 'onViewClicked'");
    target.tvFive = Utils.castView(view, R.id.tvFive, "field 'tvFive'", AppCompatTextView.class);
    viewFive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSix, "field 'tvSix' and method 'onViewClicked'");
    target.tvSix = Utils.castView(view, R.id.tvSix, "field 'tvSix'", AppCompatTextView.class);
    viewSix = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSeven, "field 'tvSeven' and method 'onViewClicked'");
    target.tvSeven = Utils.castView(view, R.id.tvSeven, "field 'tvSeven'", AppCompatTextView.class);
    viewSeven = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEight, "field 'tvEight' and method 'onViewClicked'");
    target.tvEight = Utils.castView(view, R.id.tvEight, "field 'tvEight'", AppCompatTextView.class);
    viewEight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNine, "field 'tvNine' and method 'onViewClicked'");
    target.tvNine = Utils.castView(view, R.id.tvNine, "field 'tvNine'", AppCompatTextView.class);
    viewNine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvZero, "field 'tvZero' and method 'onViewClicked'");
    target.tvZero = Utils.castView(view, R.id.tvZero, "field 'tvZero'", AppCompatTextView.class);
    viewZero = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // ivBackSpace is the last clickable view, and its listener is also removed last in unbind.
    view = Utils.findRequiredView(source, R.id.ivBackSpace, "field 'ivBackSpace' and method 'onViewClicked'");
    target.ivBackSpace = Utils.castView(view, R.id.ivBackSpace, "field 'ivBackSpace'", AppCompatImageView.class);
    viewBackSpace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The keyboard layouts and tvSave are bound without listeners, so taps on tvSave don't reach
    // onViewClicked through this class.
    target.llKeyBoard = Utils.findRequiredViewAsType(source, R.id.llKeyBoard, "field 'llKeyBoard'", LinearLayout.class);
    target.rlKeyBoard = Utils.findRequiredViewAsType(source, R.id.rlKeyBoard, "field 'rlKeyBoard'", RelativeLayout.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tvSave, "field 'tvSave'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    AlternateLockActivity target = this.target;
    // A second call finds target null and throws, because the first call clears it in the next
    // step before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set on the activity, in the same order; after this the
    // activity must not read them.
    target.plvPattern = null;
    target.tvForgotPassword = null;
    target.tbMain = null;
    target.ivMore = null;
    target.ivBack = null;
    target.tvToolbarTitle = null;
    target.ivPattern = null;
    target.tvMessage = null;
    target.tvPatternDots = null;
    target.rlEdt = null;
    target.cvSavePassword = null;
    target.rlAds = null;
    target.tvPattern = null;
    target.tvPin = null;
    target.llOptions = null;
    target.ivOne = null;
    target.ivTwo = null;
    target.ivThree = null;
    target.ivFour = null;
    target.rlPin = null;
    target.tvOne = null;
    target.tvTwo = null;
    target.tvThree = null;
    target.tvFour = null;
    target.tvFive = null;
    target.tvSix = null;
    target.tvSeven = null;
    target.tvEight = null;
    target.tvNine = null;
    target.tvZero = null;
    target.ivBackSpace = null;
    target.llKeyBoard = null;
    target.rlKeyBoard = null;
    target.tvSave = null;

    // Listeners are removed through the stored views rather than the activity's fields, which were
    // cleared above, and each view is then dropped from this object too.
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSavePassword.setOnClickListener(null);
    viewSavePassword = null;
    viewPattern.setOnClickListener(null);
    viewPattern = null;
    viewPin.setOnClickListener(null);
    viewPin = null;
    viewOne.setOnClickListener(null);
    viewOne = null;
    viewTwo.setOnClickListener(null);
    viewTwo = null;
    viewThree.setOnClickListener(null);
    viewThree = null;
    viewFour.setOnClickListener(null);
    viewFour = null;
    viewFive.setOnClickListener(null);
    viewFive = null;
    viewSix.setOnClickListener(null);
    viewSix = null;
    viewSeven.setOnClickListener(null);
    viewSeven = null;
    viewEight.setOnClickListener(null);
    viewEight = null;
    viewNine.setOnClickListener(null);
    viewNine = null;
    viewZero.setOnClickListener(null);
    viewZero = null;
    viewBackSpace.setOnClickListener(null);
    viewBackSpace = null;
  }
}
