package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' call status.
 */
public class Status {
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + code + "}";
    }
}
