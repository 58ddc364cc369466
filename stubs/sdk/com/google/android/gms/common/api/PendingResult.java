package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' pending result; the stand-ins' results are ready at once.
 */
public class PendingResult<R> {
    final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
