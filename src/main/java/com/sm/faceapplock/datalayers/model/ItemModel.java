/* One picture item of the second-factor picture lock: its icon, the number it adds to the input, and whether it was tapped. */
package com.sm.faceapplock.datalayers.model;

import android.graphics.drawable.Drawable;

public class ItemModel {

    private Drawable icon;
    private String number;
    /**
     * Starts false; set once the item is tapped.
     */
    private boolean selected;

    public ItemModel(Drawable icon, String number) {
        this.icon = icon;
        this.number = number;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getNumber() {
        return number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
