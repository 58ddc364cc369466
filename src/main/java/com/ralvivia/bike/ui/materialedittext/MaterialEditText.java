/*
 * Adds no behaviour to the platform text field; its only constructor is the one layout inflation
 * calls.
 */
package com.ralvivia.bike.ui.materialedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The form's text field, as declared in the layouts.
 */
public class MaterialEditText extends EditText {

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
