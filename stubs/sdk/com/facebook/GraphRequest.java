package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Facebook's Graph "me" request: answers, on the main thread, with the profile of the
 * token's account, limited to the "fields" parameter when one is given; with no account, an empty
 * object.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me(), new GraphResponse());
            }
        });
    }

    private JSONObject me() {
        JSONObject profile = accessToken == null ? null : accessToken.profile;
        if (profile == null) {
            // An empty object here, where Facebook answers a request without a valid token with an
            // error and a null object.
            return new JSONObject();
        }
        String fields = parameters.getString("fields");
        if (fields == null) {
            return profile;
        }
        JSONObject answer = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                if (profile.has(field)) {
                    answer.put(field, profile.get(field));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }
}
