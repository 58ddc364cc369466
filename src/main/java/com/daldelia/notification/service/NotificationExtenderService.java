package com.daldelia.notification.service;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.onesignal.OSNotificationPayload;
import com.daldelia.notification.model.NotificationModel;

/**
 * Copies each incoming notification into the local Notifications table.
 */
public class NotificationExtenderService extends com.onesignal.NotificationExtenderService {

    private static final String TAG = "Notification";

    /**
     * Stores a received notification in the local history.
     * @param notification the received notification
     * @return false once the notification has been stored, true otherwise
     */
    @Override
    protected boolean onNotificationProcessing(OSNotificationPayload notification) {

        Log.d(TAG, "  Service .. onNotificationProcessing()" + ",.notification="+notification);
        // Stores only non-null notifications that are not being restored.
        if (notification!=null && !notification.restoring) {

            // ActiveAndroid has to be initialized before save() can write.
            ActiveAndroid.initialize(getApplicationContext());
            NotificationModel pushModel = new NotificationModel();
            pushModel.title =notification.title;
            pushModel.message = notification.message;
            pushModel.launchURL = notification.launchUrl;
            // Time of receipt on this device; the adapter formats it as epoch milliseconds.
            pushModel.notiTime = System.currentTimeMillis();
            pushModel.notificationId = notification.notificationId;
            pushModel.save();
            return false;
        }
        return true;
    }
}
