package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Api key: names an API a client is built with.
 */
public class Api<O> {
}
