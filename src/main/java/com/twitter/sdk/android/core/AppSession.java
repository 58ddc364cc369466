/*
 * Wraps an application-only OAuth2 token as a Session with id 0, and Serializer converts such
 * sessions to and from JSON with Gson. Both directions swallow errors: serialize falls back to an
 * empty string and deserialize to null, each logging a warning under the Twitter tag.
 */
package com.twitter.sdk.android.core;

import android.text.TextUtils;

import com.twitter.sdk.android.core.internal.oauth.OAuth2Token;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.persistence.SerializationStrategy;

public class AppSession extends Session<OAuth2Token> {

    AppSession(OAuth2Token authToken) {
        // Every app session has id 0, so in the id-keyed PersistedSessionManager a new one
        // replaces the old.
        super(authToken, 0L);
    }

    static class Serializer implements SerializationStrategy<AppSession> {
        private final com.google.gson.Gson gson;

        public Serializer() {
            // OAuth2Token values go through the AuthTokenAdapter registered here.
            gson = new com.google.gson.GsonBuilder()
                    .registerTypeAdapter(OAuth2Token.class, new AuthTokenAdapter())
                    .create();
        }

        /**
         * Returns an empty string for a null session, for a null getAuthToken(), and when
         * serialization throws. Failures are logged and not rethrown.
         */
        @Override
        public String serialize(AppSession session) {
            String serializedAuthToken = "";
            if (session != null && session.getAuthToken() != null) {
                try {
                    // The whole session is written, not just its token.
                    serializedAuthToken = gson.toJson(session);
                } catch (Exception ex) {
                    Fabric.getLogger().w("Twitter", "Failed to serialize session " + ex.getMessage());
                }
            }
            return serializedAuthToken;
        }

        /**
         * Empty or null input gives null without parsing. Parse errors are logged and also give
         * null.
         */
        @Override
        public AppSession deserialize(String input) {
            AppSession session = null;
            try {
                if (!TextUtils.isEmpty(input)) {
                    session = gson.fromJson(input, AppSession.class);
                }
            } catch (Exception ex) {
                Fabric.getLogger().w("Twitter", "Failed to deserialize session " + ex.getMessage());
            }
            return session;
        }
    }
}
