package com.twitter.sdk.android.core;

import java.util.Map;

/**
 * Stand-in for Twitter's session manager interface.
 */
public interface SessionManager<T> {
    T getActiveSession();

    void setActiveSession(T session);

    T getSession(long id);

    void setSession(long id, T session);

    Map<Long, T> getSessionMap();
}
