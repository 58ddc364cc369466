/*
 * Builds a RestAdapter against an endpoint taken from the api.base.url system property. Its OkHttp
 * client has 50-second connect, write and read timeouts and a small connection pool. The client is
 * wrapped in LoggingOkClient, so its retries and analytics reporting apply to every call.
 */
package com.ralvivia.bike.retrofit;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;

/**
 * Factory that creates RestAdapter object
 */

public class RestAdapterFactory {

    private static long keepAliveMillis = 5000;
    private static float retryFactor = 1.8f;

    public static RestAdapter createRestAdapter() {
        String baseUrlToUse = System.getProperty("api.base.url", "https://api.bikeapp.example/");
        // Drops everything from the last slash on, so a base of .../api/ becomes .../api; a value
        // with no slash makes lastIndexOf return -1 and substring throw.
        String endPointUrlToUse = baseUrlToUse.substring(0, baseUrlToUse.lastIndexOf("/"));
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(50, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(50, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(50, TimeUnit.SECONDS);
        okHttpClient.setRetryOnConnectionFailure(true);
        // Keeps at most four idle connections, each for 5000 ms.
        okHttpClient.setConnectionPool(new ConnectionPool(4, 5 * 1000));
        // The log level compares two equal constant strings, so it always resolves to
        // LogLevel.NONE.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endPointUrlToUse)
                .setClient(new LoggingOkClient(okHttpClient))
                .setLogLevel("PROD".equals("PROD") ? RestAdapter.LogLevel.NONE : RestAdapter.LogLevel.FULL)
                .build();
        return restAdapter;
    }

    private static Callback noOpCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {

        }

    };


}
