package com.twitter.sdk.android.core.internal.oauth;

/**
 * Stand-in for Twitter's OAuth2 token: its type (e.g. "bearer") and value.
 */
public class OAuth2Token {
    private final String tokenType;
    private final String accessToken;

    public OAuth2Token(String tokenType, String accessToken) {
        this.tokenType = tokenType;
        this.accessToken = accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
