/*
 * Sets up process-wide services once at startup and exposes them through static getters.
 * attachBaseContext installs multidex first. onCreate then starts Fabric with Crashlytics and the
 * Twitter kits, the Facebook SDK, two database helpers, the tracker, the Facebook event logger and
 * OneSignal, and stores each in a static field. Other classes read those fields through the
 * getters, so they see null until onCreate has run.
 */
package com.ralvivia.bike;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.ralvivia.bike.config2.CityDatabaseHelper;
import com.ralvivia.bike.config2.LeadDatabaseHelper;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.TrackerManager;
import com.onesignal.OneSignal;
import com.daldelia.notification.NotificationHandler;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.TweetUi;

import io.fabric.sdk.android.Fabric;

public class ApplicationController extends MultiDexApplication {

    private static ApplicationController instance;
    private static TrackerManager trackerManager;
    private static AppEventsLogger facebookLogger;
    private static CityDatabaseHelper appDatabase;
    private static LeadDatabaseHelper leadDatabase;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate, so that classes from secondary dex
        // files can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.debug("Hornet-Consumer", "application class instantiated");
        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY",
                "YOUR_TWITTER_CONSUMER_SECRET");

        // Fabric.with registers all kits in one call, and both Twitter kits share the same auth
        // config.
        Fabric.with(this, new Crashlytics(), new Twitter(authConfig), new TwitterCore(authConfig),
                new TweetComposer(), new TweetUi());

        // The static fields are assigned only in onCreate, which runs once per process.
        instance = this;
        FacebookSdk.sdkInitialize(getApplicationContext());
        appDatabase = new CityDatabaseHelper(this);
        leadDatabase = new LeadDatabaseHelper(this);
        trackerManager = new TrackerManager(this);
        facebookLogger = AppEventsLogger.newLogger(getApplicationContext());
        // OneSignal's builder takes effect only when init() is called at the end of the chain.
        OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationHandler(getApplicationContext())).init();
    }


    public static Application getAppInstance() {
        return instance;
    }

    public static TrackerManager getTrackerManager() {
        return trackerManager;
    }

    public static AppEventsLogger getFacebookLogger() {
        return facebookLogger;
    }

    public static LeadDatabaseHelper getLeadDatabase(){
        return leadDatabase;
    }
}
