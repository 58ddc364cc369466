/*
 * Sends screen views and user actions to analytics. sendScreen looks up the screen's registered id
 * in ScreenRegistry.screenIds and hands it to the app-wide TrackerManager. sendEvent sends the
 * same category, action and label to the Facebook event logger, then to the Google Analytics
 * tracker, then to Fabric Answers. Any failure is reported to Crashlytics and never reaches the
 * caller.
 */
package com.ralvivia.bike.util;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ralvivia.bike.ApplicationController;
import com.ralvivia.bike.config.ScreenRegistry;
import com.ralvivia.bike.model.UserProfileModel;

public class AnalyticsTracker {

	public static void sendScreen(String screenName) {
        ApplicationController.getTrackerManager().trackScreen(TrackerManager.TrackerType.APP_TRACKER, ScreenRegistry.screenIds.get(screenName));
    }

	public static void sendEvent(String screenName, String category, String action, String eventDescription) {
		try {
			// 1. Without a description, build one from the logged-in user's sign-in source, type
			// and device; the name, email, mobile number and id stay out of the analytics.
			if (eventDescription == null || eventDescription.isEmpty()) {
				// loadLogin returns an empty profile rather than null when nothing is stored or
				// parsing fails, so these getters also run before anyone has logged in.
				UserProfileModel model = PreferenceUtils.loadLogin(ApplicationController.getAppInstance());
				eventDescription = model.getLoginSource() + " | " + model.getUserType() + " | " + model.getDeviceName();
			}
			// 2. Event logger
			Bundle params = new Bundle();
			params.putString("categoryId", category);
			params.putString("actionId", action);
			params.putString("labelId", eventDescription);
			ApplicationController.getFacebookLogger().logEvent(ScreenRegistry.screenIds.get(screenName), params);

			// 3. Logging on GA
			ApplicationController.getTrackerManager().trackEvent(TrackerManager.TrackerType.APP_TRACKER, ScreenRegistry.screenIds.get(screenName), category, action, eventDescription, 0);

			// 4. Logging on Fabric.
			try {
				CustomEvent customEvent = new CustomEvent(ScreenRegistry.screenIds.get(screenName));
				customEvent.putCustomAttribute("categoryId", category);
				customEvent.putCustomAttribute("actionId", action);
				customEvent.putCustomAttribute("labelId", eventDescription);
				Answers.getInstance().logCustom(customEvent);
			} catch (NullPointerException npe) {
				Crashlytics.logException(npe);

			}
		} catch (Exception exc) {
			Crashlytics.logException(exc);

		}

	}
}
