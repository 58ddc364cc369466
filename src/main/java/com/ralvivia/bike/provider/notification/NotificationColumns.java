/*
 * Lists the notification table's content URI and column names. NotificationQuery filters on _ID,
 * qualified as notificationtable._id, and orders by NOTIFICATION_TIME. NotificationContentValues
 * writes only NOTIFICATION_STATUS. PROJECTION is _ID followed by the twelve other columns.
 */
package com.ralvivia.bike.provider.notification;

import android.net.Uri;
import android.provider.BaseColumns;

public class NotificationColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.ralvivia.bike.syncadapter.splash/notificationtable");

    public static final String NOTIFICATION_ID = "notification_id";

    public static final String NOTIFICATION_TITLE = "notification_title";

    public static final String NOTIFICATION_TYPE = "notification_type";

    public static final String NOTIFICATION_MSG = "notification_msg";

    public static final String NOTIFICATION_IMAGE = "notification_image";

    public static final String AID = "a_id";

    /**
     * Spelled dealer_id, unlike DealerColumns.DEALERID, which is dealerid.
     */
    public static final String DEALER_ID = "dealer_id";

    public static final String CLOUD_OWNER = "cloud_owner";

    public static final String NOTIFICATION_TIME = "notification_time";

    /**
     * A column named tag, separate from the log tag string NotificationReceiver builds.
     */
    public static final String TAG = "tag";

    public static final String HTML_SOURCE = "html_source";

    public static final String NOTIFICATION_STATUS = "notification_status";

    public static final String[] PROJECTION = {
            _ID,
            NOTIFICATION_ID,
            NOTIFICATION_TITLE,
            NOTIFICATION_TYPE,
            NOTIFICATION_MSG,
            NOTIFICATION_IMAGE,
            AID,
            DEALER_ID,
            CLOUD_OWNER,
            NOTIFICATION_TIME,
            TAG,
            HTML_SOURCE,
            NOTIFICATION_STATUS,
    };

}
