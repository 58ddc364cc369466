package com.facebook;

/**
 * Stand-in for Facebook's exception type.
 */
public class FacebookException extends RuntimeException {
}
