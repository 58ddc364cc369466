package com.twitter.sdk.android.core.models;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for Twitter's safe map adapter factory: a map missing from the JSON reads as an empty
 * map.
 */
public class SafeMapAdapter extends SafeListAdapter {
    public SafeMapAdapter() {
        super(Map.class, Collections.emptyMap());
    }
}
