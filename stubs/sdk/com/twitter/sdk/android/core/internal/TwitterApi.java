package com.twitter.sdk.android.core.internal;

/**
 * Stand-in for Twitter's API endpoint provider.
 */
public class TwitterApi {
    public String getBaseHostUrl() {
        return "https://api.twitter.com";
    }
}
