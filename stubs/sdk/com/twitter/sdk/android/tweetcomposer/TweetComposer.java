package com.twitter.sdk.android.tweetcomposer;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the tweet composer kit; the composer itself is {@link o}.
 */
public class TweetComposer extends Kit {
}
