/*
 * Wraps a cursor over the notification table and reads each column by name into a typed value. The
 * value is read from whatever row the wrapped cursor is on, so callers move it first.
 * getReceivedAt builds on getTime, turning the stored text into a Date.
 */
package com.ralvivia.bike.provider.notification;

import android.database.Cursor;

import com.ralvivia.bike.provider.base.TypedCursorWrapper;

import java.util.Date;

/**
 * Cursor wrapper for the {@code notificationtable} table.
 */
public class NotificationCursor extends TypedCursorWrapper {
    public NotificationCursor(Cursor cursor) {
        super(cursor);
    }

    public long getId() {
        // Each getter looks up its column by the NotificationColumns name, so the cursor's
        // projection must include that column.
        return getLongValue(NotificationColumns._ID);
    }

    /**
     * 0 while unread, 1 once opened; null when never set.
     */
    public Integer getStatus() {
        return getIntegerValue(NotificationColumns.NOTIFICATION_STATUS);
    }

    public String getSender() {
        return getStringValue(NotificationColumns.CLOUD_OWNER);
    }

    public String getTitle() {
        return getStringValue(NotificationColumns.NOTIFICATION_TITLE);
    }

    public String getText() {
        return getStringValue(NotificationColumns.NOTIFICATION_MSG);
    }

    public String getImageUrl() {
        return getStringValue(NotificationColumns.NOTIFICATION_IMAGE);
    }

    /**
     * The receive time as stored: epoch milliseconds as text, or null.
     */
    public String getTime() {
        return getStringValue(NotificationColumns.NOTIFICATION_TIME);
    }

    /**
     * The receive time as a Date, or null when no time is stored.
     */
    public Date getReceivedAt() {
        String time = getTime();
        // For example, stored "1000" becomes one second after the epoch. The literal text "null"
        // counts as no time, while any other non-numeric text makes Long.valueOf throw
        // NumberFormatException.
        return time == null || time.equals("null") ? null : new Date(Long.valueOf(time));
    }
}
