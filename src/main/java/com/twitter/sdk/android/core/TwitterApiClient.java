/*
 * Each service getter ends in getAdapterService. On first use it creates a Retrofit implementation
 * of the interface from one of two adapters and caches it in services by class. The constructor
 * builds both adapters once from the same session, auth config, socket factory and executor,
 * giving each its own AuthenticatedClient. The public constructor takes everything but the session
 * from the TwitterCore singleton, so TwitterCore must be ready before it is called.
 */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.internal.TwitterApi;
import com.twitter.sdk.android.core.models.SafeListAdapter;
import com.twitter.sdk.android.core.models.SafeMapAdapter;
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
 * Builds API services over two adapters: apiAdapter on the endpoint provider's host,
 * uploadAdapter on the upload host for media.
 */
public class TwitterApiClient {
    /**
     * Keyed only by service interface and written from any calling thread.
     */
    final ConcurrentHashMap<Class, Object> services;
    final RestAdapter apiAdapter;
    final RestAdapter uploadAdapter;

    /**
     * A null session throws from the constructor below.
     */
    public TwitterApiClient(Session session) {
        this(TwitterCore.getInstance().getAuthConfig(), session,
                new TwitterApi(), TwitterCore.getInstance().getSSLSocketFactory(),
                TwitterCore.getInstance().getFabric().getExecutorService());
    }

    TwitterApiClient(TwitterAuthConfig authConfig, Session session,
                     TwitterApi endpointProvider,
                     SSLSocketFactory sslSocketFactory,
                     ExecutorService executorService) {

        // Fails before any adapter is built.
        if (session == null) {
            throw new IllegalArgumentException("Session must not be null.");
        }

        // Created before the adapters, though nothing is cached until the first getter call.
        this.services = new ConcurrentHashMap<>();

        // Both adapters share this Gson, with the safe list and map factories registered.
        final com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
                .registerTypeAdapterFactory(new SafeListAdapter())
                .registerTypeAdapterFactory(new SafeMapAdapter())
                .create();

        // Requests run on executorService; callbacks are delivered on the Android main thread.
        apiAdapter = new RestAdapter.Builder()
                .setClient(new AuthenticatedClient(authConfig, session, sslSocketFactory))
                .setEndpoint(endpointProvider.getBaseHostUrl())
                .setConverter(new GsonConverter(gson))
                .setExecutors(executorService, new MainThreadExecutor())
                .build();

        // Configured like apiAdapter except for the fixed upload endpoint.
        uploadAdapter = new RestAdapter.Builder()
                .setClient(new AuthenticatedClient(authConfig, session, sslSocketFactory))
                .setEndpoint("https://upload.twitter.com")
                .setConverter(new GsonConverter(gson))
                .setExecutors(executorService, new MainThreadExecutor())
                .build();
    }

    public AccountService getAccountService() {
        // Created from apiAdapter via getService.
        return getService(AccountService.class);
    }

    public FavoriteService getFavoriteService() {
        return getService(FavoriteService.class);
    }

    public MediaService getMediaService() {
        // Because the cache is keyed by class, this stays on uploadAdapter only if MediaService is
        // never first requested through getService.
        return getAdapterService(uploadAdapter, MediaService.class);
    }

    /**
     * Everything except media goes through apiAdapter.
     */
    protected <T> T getService(Class<T> cls) {
        return getAdapterService(apiAdapter, cls);
    }

    // each service interface is created once and cached
    protected <T> T getAdapterService(RestAdapter restAdapter, Class<T> cls) {
        // Under contention two instances may be created, but putIfAbsent keeps only the first. The
        // cache is keyed by class alone, so a later call with a different adapter still gets the
        // cached instance.
        if (!services.containsKey(cls)) {
            services.putIfAbsent(cls, restAdapter.create(cls));
        }
        // The unchecked cast holds because each key only ever maps to an instance created for that
        // class.
        return (T) services.get(cls);
    }


}
