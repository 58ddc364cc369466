package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for Facebook's share dialog: hands the link content to the Facebook app as an
 * ACTION_SEND intent.
 */
public class ShareDialog {

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareLinkContent content, Mode mode) {
        String text = content.getContentDescription();
        if (content.getContentUrl() != null) {
            text = text + " " + content.getContentUrl();
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage("com.facebook.katana")
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle())
                .putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Nothing is shown then; Facebook's dialog falls back to a web share dialog when the
            // app is missing.
            Log.w("ShareDialog", "no Facebook app", e);
        }
    }
}
