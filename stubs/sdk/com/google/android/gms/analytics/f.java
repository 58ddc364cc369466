package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' hit builders.
 */
public class f {

    /** Screen-view hit. */
    public static class d_2 {
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<>();
            hit.put("hitType", "screenview");
            return hit;
        }
    }

    /** Event hit. */
    public static class a_2 {
        private final Map<String, String> hit = new HashMap<>();

        public a_2() {
            hit.put("hitType", "event");
        }

        public a_2 a(String category) {
            hit.put("category", category);
            return this;
        }

        public a_2 b(String action) {
            hit.put("action", action);
            return this;
        }

        public a_2 c(String label) {
            hit.put("label", label);
            return this;
        }

        public a_2 a(long value) {
            hit.put("value", Long.toString(value));
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<>(hit);
        }
    }
}
