package com.onesignal;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Stand-in for OneSignal's NotificationExtenderService: each push it is given goes to the app's
 * {@link #onNotificationProcessing}; when that returns false the push is shown as a notification.
 * A push arrives as the start intent (extras "id", "title", "alert", "url", "restoring"), or a
 * test hands one to {@link #receive} on the service instance.
 */
public abstract class NotificationExtenderService extends IntentService {

    private static final String CHANNEL = "push";

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    /**
     * Takes the payload itself, with restoring on it; OneSignal passes an
     * OSNotificationReceivedResult that holds the payload and the restoring flag.
     */
    protected abstract boolean onNotificationProcessing(OSNotificationPayload notification);

    @Override
    protected void onHandleIntent(Intent intent) {
        OSNotificationPayload push = new OSNotificationPayload();
        push.notificationId = intent.getStringExtra("id");
        push.title = intent.getStringExtra("title");
        push.message = intent.getStringExtra("alert");
        push.launchUrl = intent.getStringExtra("url");
        push.restoring = intent.getBooleanExtra("restoring", false);
        receive(push);
    }

    /** Hands one push to the app; shows it unless the app took it. */
    public void receive(OSNotificationPayload notification) {
        if (onNotificationProcessing(notification)) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(String.valueOf(notification.notificationId).hashCode(), new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(notification.title)
                .setContentText(notification.message)
                .setAutoCancel(true)
                .build());
    }
}
