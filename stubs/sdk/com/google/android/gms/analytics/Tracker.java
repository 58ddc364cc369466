package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker: records each hit sent (tests read {@link #HITS}), with
 * the tracking id, the app version and the current screen name added.
 */
public class Tracker {
    public static final List<Map<String, String>> HITS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final String trackingId;
    private String appVersion;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    // The three reporting switches (their use doesn't tell which shrunk name is which) change
    // nothing in the stand-in.
    public void a(boolean enable) {
    }

    public void b(boolean enable) {
    }

    public void c(boolean enable) {
    }

    public void setAppVersion(String version) {
        appVersion = version;
    }

    /** Screen name for the hits that follow; null for none. */
    public void setScreenName(String name) {
        screenName = name;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        // Google Analytics keeps these under "&tid", "&av" and "&cd"; the key names here are plain
        // words.
        hit.put("trackingId", trackingId);
        hit.put("appVersion", appVersion);
        if (screenName != null) {
            hit.put("screenName", screenName);
        }
        HITS.add(hit);
        Log.d("Analytics", hit.toString());
    }
}
