package com.twitter.sdk.android.core;

import java.util.Map;

/**
 * Stand-in for Twitter's session manager interface.
 */
public interface m<T> {
    /** Active session. */
    T b();

    /** Makes a session active. */
    void a(T session);

    /** Session by id. */
    T a(long id);

    /** Stores a session. */
    void a(long id, T session);

    /** All sessions by id. */
    Map<Long, T> c();
}
