package com.daldelia.notification.service;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.onesignal.n;
import com.onesignal.s;
import com.daldelia.notification.model.NotificationModel;

/**
 * Copies each incoming notification into the local Notifications table.
 */
public class NotificationExtenderService extends n {

    private static final String TAG = "Notification";

    /**
     * Stores a received notification in the local history.
     * @param notification the received notification
     * @return false once the notification has been stored, true otherwise
     */
    @Override
    protected boolean a(s notification) {

        Log.d(TAG, "  Service .. onNotificationProcessing()" + ",.notification="+notification);
        // Stores only non-null notifications whose p flag is false.
        if (notification!=null && !notification.p) {

            // ActiveAndroid has to be initialized before save() can write.
            ActiveAndroid.initialize(getApplicationContext());
            NotificationModel pushModel = new NotificationModel();
            pushModel.title =notification.b;
            pushModel.message = notification.c;
            pushModel.launchURL = notification.h;
            // Time of receipt on this device; the adapter formats it as epoch milliseconds.
            pushModel.notiTime = System.currentTimeMillis();
            pushModel.notificationId = notification.a;
            pushModel.save();
            return false;
        }
        return true;
    }
}
