package com.facebook;

/**
 * Stand-in for Facebook's Graph response.
 */
public class GraphResponse {
}
