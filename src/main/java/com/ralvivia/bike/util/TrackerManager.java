package com.ralvivia.bike.util;

import android.content.Context;

import com.google.android.gms.analytics.e;
import com.google.android.gms.analytics.f;
import com.google.android.gms.analytics.i;
import com.ralvivia.bike.R;

import java.util.HashMap;

/**
 * Manages {@link com.google.android.gms.analytics.i} instances for this
 * application.
 */
public class TrackerManager {
    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * One tracker per type, created on first use and then reused for the life of this manager.
     */
    HashMap<TrackerType, i> trackers = new HashMap<>();

    private Context context;

    public TrackerManager(Context context) {
        this.context = context;
    }

    /**
     * Gets the tracker for given {@code trackerType}. If new tracker is created,
     * it will internally defaulted in this method.
     *
     * @param trackerType name of tracker to get.
     * @return Tracker grabbed using {@link com.google.android.gms.analytics.e}
     */
    synchronized i getTracker(TrackerType trackerType) {
        // The method is synchronized so two callers cannot create separate trackers for the same
        // type at once.
        if (!trackers.containsKey(trackerType)) {
            e analytics = e.a(context);
            i t;
            // Only APP_TRACKER is built from the inline id; every other type, GLOBAL_TRACKER
            // included, is built from the ecommerce_tracker resource.
            if (trackerType == TrackerType.APP_TRACKER) {
                t = analytics.a("UA-00000000-0");
            }
            else {
                t = analytics.a(R.xml.ecommerce_tracker);
            }
            t.b(false);
            t.c(true);
            t.a(true);
            t.b("1.7");
            trackers.put(trackerType, t);
        }

        return trackers.get(trackerType);
    }

    public void trackScreen(TrackerType trackerType, String screenName) {
        i tracker = getTracker(trackerType);

        tracker.a(screenName);

        tracker.a(new f.d_2().a());
    }

    public void trackEvent(TrackerType trackerType, String screenName, String category, String action, String label, long value) {
        i tracker = getTracker(trackerType);

        // The screen name is set on the tracker before the event is built, so the event carries
        // it.
        tracker.a(screenName);

        // A value of 0 means no value is attached to the event, so a real zero can never be sent.
        if (value != 0) {
            tracker.a(new f.a_2().a(category).b(action).c(label).a(value).a());

        } else {
            tracker.a(new f.a_2().a(category).b(action).c(label).a());

        }

        // Set screen name to null, so that it will not send it in consecutive events.
        tracker.a((String) null);
    }

}
