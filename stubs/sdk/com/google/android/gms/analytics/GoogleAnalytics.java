package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Stand-in for Google Analytics' entry point: makes trackers, by id or from a tracker
 * configuration XML (its string "ga_trackingId").
 */
public class GoogleAnalytics {
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleAnalytics getInstance(Context context) {
        // A new object per call, where Google Analytics returns one shared instance.
        return new GoogleAnalytics(context);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public Tracker newTracker(int configResId) {
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    // Other settings in the file, such as ga_sampleFrequency or ga_anonymizeIp,
                    // are ignored here.
                    return new Tracker(parser.nextText());
                }
            }
        } catch (XmlPullParserException | IOException ex) {
            throw new IllegalArgumentException("Bad tracker configuration", ex);
        } finally {
            parser.close();
        }
        return new Tracker(null);
    }
}
