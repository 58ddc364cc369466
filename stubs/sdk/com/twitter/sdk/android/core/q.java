package com.twitter.sdk.android.core;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import io.fabric.sdk.android.Fabric;

/**
 * Stand-in for the Twitter core kit under its shrunk name: the credentials of the core kit
 * started with Fabric, the socket factory and the executor for API calls.
 */
public class q {
    private static final q instance = new q();

    private final c.a.a.a.c_2 fabric = new c.a.a.a.c_2();

    public static q a() {
        return instance;
    }

    /** App credentials; null before the core kit is started. */
    public TwitterAuthConfig b() {
        TwitterCore core = Fabric.getKit(TwitterCore.class);
        return core == null ? null : core.authConfig;
    }

    public SSLSocketFactory c() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    public c.a.a.a.c_2 getFabric() {
        return fabric;
    }
}
