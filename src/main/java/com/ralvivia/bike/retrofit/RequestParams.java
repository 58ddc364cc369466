/*
 * Turns a JSONObject into the text form that requests send.
 */
package com.ralvivia.bike.retrofit;

import android.content.Context;

import org.json.JSONObject;

/**
 * The "serviceData" value of a request: the request's JSON text.
 */
public class RequestParams {
    private final JSONObject json;

    /**
     * The context is not needed to build the text.
     */
    public RequestParams(Context context, JSONObject json) {
        this.json = json;
    }

    public String build() {
        // The text comes out compact and on one line, for example {"method":"getKnowYourBike"}.
        return json.toString();
    }
}
