/*
 * Behaves as a plain text view, except that setHasFocus maps picker focus onto the view's selected
 * state, so a state-list background or colour can mark the active field.
 */
package com.ralvivia.bike.ui.materialedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A read-only form field that opens a picker when tapped.
 */
public class MaterialTextView extends TextView {

    public MaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Marks the field as the one being picked for (its selected state); false once the picker
     * closes.
     */
    public void setHasFocus(boolean hasFocus) {
        setSelected(hasFocus);
    }
}
