package com.twitter.sdk.android.core;

/**
 * Stand-in for a Twitter session: an auth token and the user id.
 */
public class Session<T> {
    private final T authToken;
    private final long id;

    public Session(T authToken, long id) {
        this.authToken = authToken;
        this.id = id;
    }

    public T getAuthToken() {
        return authToken;
    }

    public long getId() {
        return id;
    }
}
