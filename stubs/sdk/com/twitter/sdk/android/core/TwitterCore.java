package com.twitter.sdk.android.core;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Twitter core kit: keeps the app credentials; gives the socket factory for API
 * calls.
 */
public class TwitterCore extends Kit {
    final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    /** The core kit started with Fabric; null before. */
    public static TwitterCore getInstance() {
        return Fabric.getKit(TwitterCore.class);
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        // Platform default factory; the real kit gives one pinned to Twitter's certificates.
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
