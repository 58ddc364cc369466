/*
 * Configures a platform progress dialog to spin with no progress value and to ignore cancelling,
 * so only its owner can close it.
 */
package com.ralvivia.bike.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal spinner shown while a request is pending; the caller dismisses it from the request's
 * callbacks, so the user cannot cancel it.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setCancelable(false);
    }
}
