package com.onesignal;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for OneSignal's tag API: keeps each tag sent (tests read {@link #TAGS}).
 */
public class u {
    public static final Map<String, String> TAGS = Collections.synchronizedMap(new HashMap<String, String>());

    public static void a(String key, String value) {
        TAGS.put(key, value);
        Log.d("OneSignal", "tag " + key + "=" + value);
    }
}
