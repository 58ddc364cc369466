package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for Facebook's access token: a token issued by the login stand-in for one account,
 * whose profile the "me" request answers with.
 */
public class AccessToken {
    private static AccessToken current;

    private final String token;
    final JSONObject profile;

    public AccessToken(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Only held in memory; Facebook also caches the token and broadcasts the change.
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
