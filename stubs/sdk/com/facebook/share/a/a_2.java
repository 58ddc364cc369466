package com.facebook.share.a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for Facebook's share dialog: hands the link content to the Facebook app as an
 * ACTION_SEND intent.
 */
public class a_2 {

    /** Dialog mode. */
    public enum b_2 {
        AUTOMATIC
    }

    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public static boolean a(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void a(ShareLinkContent content, b_2 mode) {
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
            Log.w("ShareDialog", "no Facebook app", e);
        }
    }
}
