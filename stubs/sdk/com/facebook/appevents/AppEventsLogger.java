package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Facebook's app-events logger: records each event (tests read {@link #EVENTS}: the
 * parameters plus "_eventName") and writes it to logcat.
 */
public class AppEventsLogger {
    public static final List<Bundle> EVENTS = Collections.synchronizedList(new ArrayList<Bundle>());

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle params) {
        // Names go unchecked here; Facebook rejects invalid or over-long event names.
        Bundle event = new Bundle(params);
        event.putString("_eventName", eventName);
        EVENTS.add(event);
        Log.d("AppEventsLogger", eventName + " " + params);
    }
}
