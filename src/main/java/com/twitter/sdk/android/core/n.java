package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.core.services.FavoriteService;
import com.twitter.sdk.android.core.services.MediaService;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLSocketFactory;

import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.converter.GsonConverter;

/**
 * Builds API services over two adapters: b on the endpoint provider's host, c on the upload host
 * for media.
 */
public class n {
    final ConcurrentHashMap<Class, Object> a;
    final RestAdapter b;
    final RestAdapter c;

    public n(l session) {
        this(q.a().b(), session,
                new com.twitter.sdk.android.core.internal.f(), q.a().c(),
                q.a().getFabric().f());
    }

    n(TwitterAuthConfig authConfig, l session,
                     com.twitter.sdk.android.core.internal.f endpointProvider,
                     SSLSocketFactory sslSocketFactory,
                     ExecutorService executorService) {

        // Fails before any adapter is built.
        if (session == null) {
            throw new IllegalArgumentException("Session must not be null.");
        }

        this.a = new ConcurrentHashMap<>();

        // Both adapters share this Gson, with the g and h factories registered.
        final com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
                .registerTypeAdapterFactory(new com.twitter.sdk.android.core.a.g())
                .registerTypeAdapterFactory(new com.twitter.sdk.android.core.a.h())
                .create();

        // Requests run on executorService; callbacks are delivered on the Android main thread.
        b = new RestAdapter.Builder()
                .setClient(new d_2(authConfig, session, sslSocketFactory))
                .setEndpoint(endpointProvider.a())
                .setConverter(new GsonConverter(gson))
                .setExecutors(executorService, new MainThreadExecutor())
                .build();

        c = new RestAdapter.Builder()
                .setClient(new d_2(authConfig, session, sslSocketFactory))
                .setEndpoint("https://upload.twitter.com")
                .setConverter(new GsonConverter(gson))
                .setExecutors(executorService, new MainThreadExecutor())
                .build();
    }

    public AccountService a() {
        return a(AccountService.class);
    }

    public FavoriteService b() {
        return a(FavoriteService.class);
    }

    public MediaService c() {
        return a(c, MediaService.class);
    }

    /**
     * Everything except media goes through adapter b.
     */
    protected <T> T a(Class<T> cls) {
        return a(b, cls);
    }

    // each service interface is created once and cached
    protected <T> T a(RestAdapter restAdapter, Class<T> cls) {
        // Under contention two instances may be created, but putIfAbsent keeps only the first. The
        // cache is keyed by class alone, so a later call with a different adapter still gets the
        // cached instance.
        if (!a.containsKey(cls)) {
            a.putIfAbsent(cls, restAdapter.create(cls));
        }
        return (T) a.get(cls);
    }


}
