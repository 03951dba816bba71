/*
 * Wires the views of a DoubleSecurityActivity layout into the activity's fields and routes their
 * clicks, then undoes that wiring. The constructor looks up each required view id under the given
 * root and casts it to the field's declared type. Four of them (back icon, save card, voice input
 * icon and verify text) also get a debouncing click listener that forwards to the activity's
 * onViewClicked, and those four views are kept in private fields. unbind may be called at most
 * once after construction: it clears the activity's view fields and detaches those four listeners.
 */
package com.sm.faceapplock.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.faceapplock.R;
import com.sm.faceapplock.utils.view.CustomRecyclerView;

public class DoubleSecurityActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private DoubleSecurityActivity target;

  /**
   * The four View fields keep the clickable views themselves, because unbind nulls the activity's
   * fields first and still needs these references to remove the listeners.
   */
  private View ivBackView;

  private View cvSaveView;

  private View tvVerifyView;

  private View ivVoiceInputView;

  public DoubleSecurityActivity_ViewBinding(final DoubleSecurityActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error raised when the id is missing from the layout, so
    // a layout without ivBack fails here rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    // Debouncing drops a click that arrives before the previous one has been handled, so a double
    // tap calls onViewClicked once; each of the four listeners passes the clicked view along,
    // letting the activity branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views with no click handling are looked up and cast in one call; a view whose class does not
    // match the declared type fails at bind time instead of at first use.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.edtWord = Utils.findRequiredViewAsType(source, R.id.edtWord, "field 'edtWord'", AppCompatEditText.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tvOk, "field 'tvOk'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.cvSave, "field 'cvSave' and method 'onViewClicked'");
    target.cvSave = Utils.castView(view, R.id.cvSave, "field 'cvSave'", CardView.class);
    cvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvWord = Utils.findRequiredViewAsType(source, R.id.tvWord, "field 'tvWord'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivVoiceInput, "field 'ivVoiceInput' and method 'onViewClicked'");
    target.ivVoiceInput = Utils.castView(view, R.id.ivVoiceInput, "field 'ivVoiceInput'", AppCompatImageView.class);
    ivVoiceInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivOne = Utils.findRequiredViewAsType(source, R.id.ivOne, "field 'ivOne'", AppCompatImageView.class);
    target.ivTwo = Utils.findRequiredViewAsType(source, R.id.ivTwo, "field 'ivTwo'", AppCompatImageView.class);
    target.ivThree = Utils.findRequiredViewAsType(source, R.id.ivThree, "field 'ivThree'", AppCompatImageView.class);
    target.llVoiceIcon = Utils.findRequiredViewAsType(source, R.id.llVoiceIcon, "field 'llVoiceIcon'", LinearLayout.class);
    target.llVoice = Utils.findRequiredViewAsType(source, R.id.llVoice, "field 'llVoice'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.rvItem = Utils.findRequiredViewAsType(source, R.id.rvItem, "field 'rvItem'", CustomRecyclerView.class);
    target.ivItem1 = Utils.findRequiredViewAsType(source, R.id.ivItem1, "field 'ivItem1'", AppCompatImageView.class);
    target.ivItem2 = Utils.findRequiredViewAsType(source, R.id.ivItem2, "field 'ivItem2'", AppCompatImageView.class);
    target.ivItem3 = Utils.findRequiredViewAsType(source, R.id.ivItem3, "field 'ivItem3'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.tvVerify, "field 'tvVerify' and method 'onViewClicked'");
    target.tvVerify = Utils.castView(view, R.id.tvVerify, "field 'tvVerify'", AppCompatTextView.class);
    tvVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivOneItem = Utils.findRequiredViewAsType(source, R.id.ivOneItem, "field 'ivOneItem'", AppCompatImageView.class);
    target.ivTwoItem = Utils.findRequiredViewAsType(source, R.id.ivTwoItem, "field 'ivTwoItem'", AppCompatImageView.class);
    target.ivThreeItem = Utils.findRequiredViewAsType(source, R.id.ivThreeItem, "field 'ivThreeItem'", AppCompatImageView.class);
    target.llItem = Utils.findRequiredViewAsType(source, R.id.llItem, "field 'llItem'", LinearLayout.class);
    target.llItemAuth = Utils.findRequiredViewAsType(source, R.id.llItemAuth, "field 'llItemAuth'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DoubleSecurityActivity target = this.target;
    // The target reference is cleared before any field is touched, so a second call finds null and
    // throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvToolbarTitle = null;
    target.tbMain = null;
    target.edtWord = null;
    target.tvOk = null;
    target.cvSave = null;
    target.tvWord = null;
    target.ivVoiceInput = null;
    target.ivOne = null;
    target.ivTwo = null;
    target.ivThree = null;
    target.llVoiceIcon = null;
    target.llVoice = null;
    target.tvTitle = null;
    target.rvItem = null;
    target.ivItem1 = null;
    target.ivItem2 = null;
    target.ivItem3 = null;
    target.tvVerify = null;
    target.ivOneItem = null;
    target.ivTwoItem = null;
    target.ivThreeItem = null;
    target.llItem = null;
    target.llItemAuth = null;

    // Listeners are removed through the stored views rather than through the activity fields
    // nulled above; each stored reference is dropped right after its listener.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    cvSaveView.setOnClickListener(null);
    cvSaveView = null;
    ivVoiceInputView.setOnClickListener(null);
    ivVoiceInputView = null;
    tvVerifyView.setOnClickListener(null);
    tvVerifyView = null;
  }
}
