package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit: records each exception and log line (tests read
 * {@link #EXCEPTIONS} and {@link #LOGS}) and writes it to logcat.
 */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    /** Every throwable logged, nulls included (callers often pass a missing cause). */
    public static final List<Throwable> EXCEPTIONS = Collections.synchronizedList(new ArrayList<Throwable>());
    /** Every log line as "tag: message". */
    public static final List<String> LOGS = Collections.synchronizedList(new ArrayList<String>());

    public static void logException(Throwable throwable) {
        // Crashlytics drops a null throwable and calls made before Fabric starts; this keeps both.
        EXCEPTIONS.add(throwable);
        Log.e(TAG, "logException " + throwable, throwable);
    }

    public static void log(int priority, String tag, String msg) {
        LOGS.add(tag + ": " + msg);
        Log.println(priority, tag, String.valueOf(msg));
    }
}
