package com.twitter.sdk.android.core.services;

/**
 * Stand-in for Twitter's FavoriteService REST interface; the app calls none of its requests.
 */
public interface FavoriteService {
}
