/*
 * Adds no behaviour to the platform auto-complete field; its only constructor is the one layout
 * inflation calls.
 */
package com.ralvivia.bike.ui.materialedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The form's suggestion field (cities), as declared in the layouts.
 */
public class MaterialAutoCompleteTextView extends AutoCompleteTextView {

    public MaterialAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
