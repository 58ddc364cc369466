package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the tweet composer: sends the text (and image) to the Twitter app with ACTION_SEND,
 * or, without that app, opens the web tweet page with the text.
 */
public class o {

    /** Builder. */
    public static class a_2 {
        private final Context context;
        private String text = "";
        private Uri image;

        public a_2(Context context) {
            this.context = context;
        }

        /** Text. */
        public a_2 a(String text) {
            this.text = text;
            return this;
        }

        /** Image file. */
        public a_2 a(Uri image) {
            this.image = image;
            return this;
        }

        /** Shows the composer. */
        public void d() {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setPackage("com.twitter.android")
                    .setType(image == null ? "text/plain" : "image/*")
                    .putExtra(Intent.EXTRA_TEXT, text);
            if (image != null) {
                intent.putExtra(Intent.EXTRA_STREAM, image);
            }
            if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
            }
            context.startActivity(intent);
        }
    }
}
