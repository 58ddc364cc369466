package com.ralvivia.bike.provider.notification;

import com.ralvivia.bike.provider.base.ValuesBase;

/**
 * Content values wrapper for the {@code notificationtable} table.
 */
@SuppressWarnings("unused")
public class NotificationContentValues extends ValuesBase {
    /**
     * Only notification_status can be set here. A null Integer stores SQL NULL.
     */
    public NotificationContentValues setNotificationStatus(Integer value) {
        values.put(NotificationColumns.NOTIFICATION_STATUS, value);
        return this;
    }
}
