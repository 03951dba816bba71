// Stand-in for com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner (the real one is
// built on the old support library): a drop-down that cannot be typed into. A tap shows all the
// adapter's items; choosing one sets it as the text (so text watchers see it). The app uses only
// members inherited from AutoCompleteTextView.
package com.weiwangcn.betterspinner.library.material;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class MaterialBetterSpinner extends AppCompatAutoCompleteTextView {

    public MaterialBetterSpinner(Context context) {
        super(context);
        init();
    }

    public MaterialBetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialBetterSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setKeyListener(null);
        setCursorVisible(false);
        setFocusable(false);
        setClickable(true);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        showAll();
        return handled;
    }

    /** Shows every item, not only those starting with the current text. */
    private void showAll() {
        if (getAdapter() == null || getWindowToken() == null) {
            return;
        }
        performFiltering("", 0);
        showDropDown();
    }
}
