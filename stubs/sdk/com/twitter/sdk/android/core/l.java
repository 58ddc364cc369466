package com.twitter.sdk.android.core;

/**
 * Stand-in for a Twitter session: an auth token and the user id.
 */
public class l<T> {
    private final T authToken;
    private final long id;

    public l(T authToken, long id) {
        this.authToken = authToken;
        this.id = id;
    }

    /** Auth token. */
    public T d() {
        return authToken;
    }

    /** Id. */
    public long e() {
        return id;
    }
}
