package com.google.android.gms.c;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Google+ share builder: an ACTION_SEND intent to the Google+ app.
 */
public class a_2 {

    /** Builder. */
    public static class a_3 {
        private final Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.google.android.apps.plus");
        private CharSequence text = "";
        private Uri contentUrl;

        public a_3(Activity activity) {
        }

        /** Mime type. */
        public a_3 a(String type) {
            intent.setType(type);
            return this;
        }

        /** Text. */
        public a_3 a(CharSequence text) {
            this.text = text;
            return this;
        }

        /** Link. */
        public a_3 a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Intent a() {
            return new Intent(intent).putExtra(Intent.EXTRA_TEXT,
                    contentUrl == null ? text : text + " " + contentUrl);
        }
    }
}
