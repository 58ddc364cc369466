package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Google+ share builder: an ACTION_SEND intent to the Google+ app.
 */
public class PlusShare {

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.google.android.apps.plus");
        private CharSequence text = "";
        private Uri contentUrl;

        public Builder(Activity activity) {
        }

        /** Mime type. */
        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Intent getIntent() {
            // Appends the URL to the text; the real builder sends it as a separate extra.
            return new Intent(intent).putExtra(Intent.EXTRA_TEXT,
                    contentUrl == null ? text : text + " " + contentUrl);
        }
    }
}
