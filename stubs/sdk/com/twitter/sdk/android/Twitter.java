package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Twitter kit bundle; its parts are the separate kits.
 */
public class Twitter extends Kit {
    /**
     * Holds none of the real bundle's sub-kits.
     */
    public Twitter(TwitterAuthConfig authConfig) {
    }
}
