package com.twitter.sdk.android.tweetui;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Tweet UI kit; the app shows no tweets.
 */
public class TweetUi extends Kit {
}
