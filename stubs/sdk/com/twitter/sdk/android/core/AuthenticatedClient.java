package com.twitter.sdk.android.core;

import com.squareup.okhttp.OkHttpClient;
import com.twitter.sdk.android.core.internal.oauth.OAuth2Token;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * Stand-in for Twitter's authenticated client: runs each request over OkHttp with the session's
 * token in the Authorization header.
 */
public class AuthenticatedClient implements Client {
    private final Session session;
    private final Client client;

    public AuthenticatedClient(TwitterAuthConfig authConfig, Session session, SSLSocketFactory sslSocketFactory) {
        this.session = session;
        this.client = new OkClient(new OkHttpClient().setSslSocketFactory(sslSocketFactory));
    }

    @Override
    public Response execute(Request request) throws IOException {
        List<Header> headers = new ArrayList<>(request.getHeaders());
        // Only OAuth2 tokens work here and the credentials go unused; the real client lets any
        // token, OAuth1 included, build its signed headers.
        OAuth2Token token = (OAuth2Token) session.getAuthToken();
        headers.add(new Header("Authorization", token.getTokenType() + " " + token.getAccessToken()));
        return client.execute(new Request(request.getMethod(), request.getUrl(), headers, request.getBody()));
    }
}
