/*
 * Handles the opening of a OneSignal push. It first records the open against the locally stored
 * notification through NotificationModel. It then builds one of two intents: WebviewActivity
 * showing the push's launch URL, or the app's own launcher activity with a boolean extra. The
 * single context field serves the ActiveAndroid setup, the package manager lookup and the activity
 * start.
 */
package com.daldelia.notification;

import android.content.Context;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.daldelia.notification.model.NotificationModel;
import com.onesignal.OneSignal;
import com.onesignal.OSNotificationPayload;
import com.ralvivia.bike.ui.WebviewActivity;

/**
 * Runs when the user opens a push: marks the stored notification opened (one without a launch URL
 * stays unread, as "launchURL = ?" never matches NULL), then shows its launch URL in the web view
 * screen, or opens the app when it has none.
 */
public class NotificationHandler implements OneSignal.NotificationOpenedHandler {

    private final Context context;

    /**
     * Takes the application context; the screens are started in a new task.
     */
    public NotificationHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationPayload notification) {
        // ActiveAndroid has to be initialized before the stored row can be read and saved.
        ActiveAndroid.initialize(context);
        NotificationModel.markOpened(notification.title, notification.message, notification.launchUrl);

        Intent intent;
        // A null launch URL and an empty one both count as none, so only a non-empty URL leads to
        // the web view.
        if (notification.launchUrl != null && !notification.launchUrl.isEmpty()) {
            intent = new Intent(context, WebviewActivity.class);
            // Any screen reading this URL must use this exact key string, spelling included.
            intent.putExtra("extra_notificatino_web_url", notification.launchUrl);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launcher activity gets true under this key, which is the only trace of the push
            // it receives.
            intent.putExtra("extra_notification_intent", true);
        }
        // Starting an activity from a non-Activity context, such as the application context,
        // throws unless this flag is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
