package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the tweet composer kit. Its builder sends the text (and image) to the Twitter app
 * with ACTION_SEND, or, without that app, opens the web tweet page with the text.
 */
public class TweetComposer extends Kit {

    public static class Builder {
        private final Context context;
        private String text = "";
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null text or a second call is accepted here; the real builder throws for either, and
         * likewise for the image.
         */
        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /** Image file. */
        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        /** Shows the composer. */
        public void show() {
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
