package com.ralvivia.bike.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralvivia.bike.R;

import java.util.HashMap;

/**
 * Manages {@link Tracker} instances for this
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
    HashMap<TrackerType, Tracker> trackers = new HashMap<>();

    private Context context;

    public TrackerManager(Context context) {
        this.context = context;
    }

    /**
     * Gets the tracker for given {@code trackerType}. If new tracker is created,
     * it will internally defaulted in this method.
     *
     * @param trackerType name of tracker to get.
     * @return Tracker grabbed using {@link GoogleAnalytics}
     */
    synchronized Tracker getTracker(TrackerType trackerType) {
        // The method is synchronized so two callers cannot create separate trackers for the same
        // type at once.
        if (!trackers.containsKey(trackerType)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Tracker t;
            // Only APP_TRACKER is built from the inline id; every other type, GLOBAL_TRACKER
            // included, is built from the ecommerce_tracker resource.
            if (trackerType == TrackerType.APP_TRACKER) {
                t = analytics.newTracker("UA-00000000-0");
            }
            else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            t.b(false);
            t.c(true);
            t.a(true);
            t.setAppVersion("1.7");
            trackers.put(trackerType, t);
        }

        return trackers.get(trackerType);
    }

    public void trackScreen(TrackerType trackerType, String screenName) {
        Tracker tracker = getTracker(trackerType);

        tracker.setScreenName(screenName);

        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackEvent(TrackerType trackerType, String screenName, String category, String action, String label, long value) {
        Tracker tracker = getTracker(trackerType);

        // The screen name is set on the tracker before the event is built, so the event carries
        // it.
        tracker.setScreenName(screenName);

        // A value of 0 means no value is attached to the event, so a real zero can never be sent.
        if (value != 0) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());

        } else {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());

        }

        // Set screen name to null, so that it will not send it in consecutive events.
        tracker.setScreenName(null);
    }

}
