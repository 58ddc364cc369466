package com.twitter.sdk.android.core.a;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for Twitter's safe map adapter factory: a map missing from the JSON reads as an empty
 * map.
 */
public class h extends g {
    public h() {
        super(Map.class, Collections.emptyMap());
    }
}
