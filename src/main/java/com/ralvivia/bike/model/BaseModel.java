/*
 * Common base for the server's JSON responses, filled by Gson from the status envelope. Subclasses
 * add the payload, and callers compare the status to "T" before using it.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Status envelope every response carries: "status" is "T" on success, "message" and "error" hold
 * the texts shown on failure.
 */
public class BaseModel implements Serializable {
    /**
     * Gson sets these fields by the SerializedName keys; a key missing from the response leaves
     * the field null.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("error")
    private String error;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        // All three fields are printed, with null shown as the text null, so a failed response can
        // be logged whole.
        final StringBuffer sb = new StringBuffer("BaseModel{");
        sb.append("status='").append(status).append('\'');
        sb.append(", message='").append(message).append('\'');
        sb.append(", error='").append(error).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
