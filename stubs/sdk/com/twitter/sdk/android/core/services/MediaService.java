package com.twitter.sdk.android.core.services;

/**
 * Stand-in for Twitter's MediaService REST interface; the app calls none of its requests.
 */
public interface MediaService {
}
