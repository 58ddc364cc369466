package com.twitter.sdk.android.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.twitter.sdk.android.core.internal.oauth.OAuth2Token;

import java.lang.reflect.Type;

/**
 * Stand-in for Twitter's auth token Gson adapter: an OAuth2 token as {"token_type", "access_token"}.
 */
public class AuthTokenAdapter implements JsonSerializer<OAuth2Token>, JsonDeserializer<OAuth2Token> {

    /**
     * Writes the token's fields flat and handles OAuth2 tokens only; the real adapter wraps any
     * AuthToken with its type name.
     */
    @Override
    public JsonElement serialize(OAuth2Token token, Type type, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("token_type", token.getTokenType());
        json.addProperty("access_token", token.getAccessToken());
        return json;
    }

    @Override
    public OAuth2Token deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject json = element.getAsJsonObject();
        return new OAuth2Token(json.get("token_type").getAsString(), json.get("access_token").getAsString());
    }
}
