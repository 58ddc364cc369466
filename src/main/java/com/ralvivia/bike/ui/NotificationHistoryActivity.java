/*
 * Shows the stored push notification history in the drawer activity's container. ActiveAndroid is
 * initialised first, then NotificationHistoryView builds the list into container using the notify
 * icon and the item layout. onStart reports the screen to analytics by its simple class name
 * before the base call.
 */
package com.ralvivia.bike.ui;

import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.daldelia.notification.history.NotificationHistoryView;
import com.ralvivia.bike.R;
import com.ralvivia.bike.util.AnalyticsTracker;

/**
 * Notifications: the stored push history, newest first.
 */
public class NotificationHistoryActivity extends DrawerNavActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.app_name));
        // The history is read through ActiveAndroid, which only the push service initialises
        // otherwise.
        ActiveAndroid.initialize(getApplicationContext());
        new NotificationHistoryView().createView(this, container, R.drawable.ic_notify, R.layout.notification_list_item_module);
    }

    @Override
    protected void onStart() {
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        setScreenName(getClass().getSimpleName());
        super.onStart();
    }
}
