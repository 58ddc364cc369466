package com.twitter.sdk.android.core.internal;

/**
 * Stand-in for Twitter's API endpoint provider.
 */
public class f {
    /** Base URL of the API host. */
    public String a() {
        return "https://api.twitter.com";
    }
}
