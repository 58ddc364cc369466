package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter's app credentials.
 */
public class TwitterAuthConfig {
    /**
     * No getters, unlike the real config.
     */
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
