package com.twitter.sdk.android.core;

import android.text.TextUtils;

import com.twitter.sdk.android.core.internal.oauth.OAuth2Token;

public class a_2 extends l<OAuth2Token> {

    a_2(OAuth2Token authToken) {
        super(authToken, 0L);
    }

    static class a_3 implements c.a.a.a.a.f.f {
        private final com.google.gson.Gson a;

        public a_3() {
            // OAuth2Token values go through the c_2 adapter registered here.
            a = new com.google.gson.GsonBuilder()
                    .registerTypeAdapter(OAuth2Token.class, new c_2())
                    .create();
        }

        @Override
        public String a(Object data) {
            return a((a_2) data);
        }

        @Override
        public Object b(String data) {
            return a(data);
        }

        /**
         * Returns an empty string for a null session, for a null d(), and when serialization
         * throws. Failures are logged and not rethrown.
         */
        public String a(a_2 session) {
            String serializedAuthToken = "";
            if (session != null && session.d() != null) {
                try {
                    serializedAuthToken = a.toJson(session);
                } catch (Exception ex) {
                    c.a.a.a.c_2.i().a("Twitter", "Failed to serialize session " + ex.getMessage());
                }
            }
            return serializedAuthToken;
        }

        /**
         * Empty or null input gives null without parsing. Parse errors are logged and also give
         * null.
         */
        public a_2 a(String input) {
            a_2 session = null;
            try {
                if (!TextUtils.isEmpty(input)) {
                    session = a.fromJson(input, a_2.class);
                }
            } catch (Exception ex) {
                c.a.a.a.c_2.i().a("Twitter", "Failed to deserialize session " + ex.getMessage());
            }
            return session;
        }
    }
}
