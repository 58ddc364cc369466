package com.onesignal;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Stand-in for OneSignal's NotificationExtenderService: each push it is given goes to the app's
 * {@link #a(s)}; when that returns false the push is shown as a notification. A push arrives as
 * the start intent (extras "id", "title", "alert", "url", "restoring"), or a test hands one to
 * {@link #receive(s)} on the service instance.
 */
public abstract class n extends IntentService {

    private static final String CHANNEL = "push";

    public n() {
        super("NotificationExtenderService");
    }

    protected abstract boolean a(s notification);

    @Override
    protected void onHandleIntent(Intent intent) {
        s push = new s();
        push.a = intent.getStringExtra("id");
        push.b = intent.getStringExtra("title");
        push.c = intent.getStringExtra("alert");
        push.h = intent.getStringExtra("url");
        push.p = intent.getBooleanExtra("restoring", false);
        receive(push);
    }

    /** Hands one push to the app; shows it unless the app took it. */
    public void receive(s notification) {
        if (a(notification)) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(String.valueOf(notification.a).hashCode(), new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(notification.b)
                .setContentText(notification.c)
                .setAutoCancel(true)
                .build());
    }
}
