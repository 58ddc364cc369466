package com.ralvivia.bike.provider.notification;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.ralvivia.bike.provider.base.SelectionBuilder;

/**
 * Selection for the {@code notificationtable} table.
 */
public class NotificationQuery extends SelectionBuilder<NotificationQuery> {
    @Override
    protected Uri getBaseUri() {
        return NotificationColumns.CONTENT_URI;
    }

    /**
     * Perform the query using the given content resolver.
     *
     * @param contentResolver The content resolver to use.
     * @param projection      The projection to use, or {@code null} for every field.
     */
    public NotificationCursor query(ContentResolver contentResolver, String[] projection) {

        Cursor cursor = contentResolver.query(buildUri(), projection, getSelection(), getSelectionArgs(), getOrderBy());
        return cursor == null ? null : new NotificationCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, null)}.
     */
    public NotificationCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null);
    }

    public NotificationQuery whereId(long... value) {
        // The table-qualified name keeps _id unambiguous if the query spans several tables.
        // boxLongs turns the primitives into objects for addCondition.
        addCondition("notificationtable." + NotificationColumns._ID, boxLongs(value));
        return this;
    }

    /**
     * Adds an ORDER BY on notification_time rather than a filter. The value
     * is passed to addOrderBy as its direction flag.
     */
    public NotificationQuery orderByNotificationTime(boolean value) {
        addOrderBy(NotificationColumns.NOTIFICATION_TIME, value);
        return this;
    }
}
