/*
 * A cursor-backed list adapter for stored notifications. Each row shows a title, text, formatted
 * time and an optional image loaded with Glide. newView builds a NotificationViewHolder and keeps
 * it as the row tag. bindView reads the cursor as a NotificationCursor, colours the row by its
 * read status and attaches a click listener. A click writes status 1 for that notification's id
 * through the ContentResolver at NotificationColumns.CONTENT_URI, and greys the clicked view at
 * once.
 */
package com.ralvivia.bike.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvivia.bike.R;
import com.ralvivia.bike.provider.notification.NotificationColumns;
import com.ralvivia.bike.provider.notification.NotificationContentValues;
import com.ralvivia.bike.provider.notification.NotificationCursor;
import com.ralvivia.bike.provider.notification.NotificationQuery;
import com.ralvivia.bike.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotificationCursorAdapter extends CursorAdapter {

    private Context context;
    private LayoutInflater inflater;
    private NotificationViewHolder viewHolder;
    private NotificationCursor notificationCursor;


    public class NotificationViewHolder {
        public TextView titleView;
        public TextView textView;
        public LinearLayout container;
        public ImageView imageView;
        public TextView timeView;
    }

    public NotificationCursorAdapter(Context context, NotificationCursor c) {
        // Passing false turns off auto-requery, so the cursor is not re-queried by itself when its
        // data changes.
        super(context, c, false);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        notificationCursor = c;
        DebugLog.error("Notification count:" + c.getCount());
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup paramViewGroup) {
        View view = inflater.inflate(R.layout.notification_list_item, paramViewGroup, false);
        viewHolder = new NotificationViewHolder();
        viewHolder.titleView = (TextView) view.findViewById(R.id.notifi_from);
        viewHolder.textView = (TextView) view.findViewById(R.id.notifi_text);
        viewHolder.container = (LinearLayout) view.findViewById(R.id.notification_item);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView5);
        viewHolder.timeView = (TextView) view.findViewById(R.id.notificationTime);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // The cast needs the bound cursor to be a NotificationCursor, which is the type the
        // constructor accepts.
        final NotificationCursor notification = (NotificationCursor) cursor;
        viewHolder = (NotificationViewHolder) view.getTag();

        // A null status counts as 1, so such rows get the grey background.
        final Integer status;
        if (notification.getStatus() != null) {
            status = notification.getStatus();
        } else {
            status = 1;
        }

        String sender = notification.getSender();
        Date receivedAt = notification.getReceivedAt();

        viewHolder.titleView.setText(notification.getTitle());
        viewHolder.textView.setText(notification.getText());

        Calendar c = Calendar.getInstance();
        // The stored time is a string of epoch milliseconds. When it is null or the text "null",
        // the calendar keeps the current time from getInstance. A non-numeric string makes
        // Long.valueOf throw NumberFormatException.
        if (notification.getTime() != null && !notification.getTime().equals("null")) {
            c.setTimeInMillis(Long.valueOf(notification.getTime()));
        }
        Date date = c.getTime();
        // Shows the weekday, day, short month and 12-hour time with AM/PM, always in English
        // whatever the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE dd MMM, hh:mm a", Locale.ENGLISH);
        String textDate = formatter.format(date);
        viewHolder.timeView.setText(textDate);

        if (notification.getImageUrl() != null) {
            DebugLog.debug("Image Url ", notification.getImageUrl());
            Glide.with(this.context)
                    .load(notification.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(viewHolder.imageView);
        } else {
            // A recycled row drops the image, or the load, of the notification it showed before.
            Glide.clear(viewHolder.imageView);
            viewHolder.imageView.setImageDrawable(null);
        }

        // The id is captured at bind time, so a click updates this row's notification and not
        // whatever row the cursor is on when the click happens.
        final long id = notification.getId();
        // Marks the notification as read and greys out the clicked view
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationQuery where = new NotificationQuery();
                where.whereId(id);
                NotificationContentValues contentValues = new NotificationContentValues();
                contentValues.setNotificationStatus(1);
                // Uses the application context's resolver for the update. The view is greyed
                // directly so the change shows before any new cursor is loaded.
                context.getApplicationContext()
                        .getContentResolver()
                        .update(
                                NotificationColumns.CONTENT_URI,
                                contentValues.getValues(),
                                where.getSelection(),
                                where.getSelectionArgs());
                v.setBackgroundResource(R.drawable.background_grey_color);
                v.invalidate();
            }
        };

        // Status 0 means unread and gets the light background, and any other value gets grey. Both
        // branches set it because rows are recycled.
        if (status == 0) {
            view.setBackgroundResource(R.drawable.background_light_color);
        } else {
            view.setBackgroundResource(R.drawable.background_grey_color);
        }
        view.invalidate();
        // The same listener sits on the row and on its inner container, so a click on either marks
        // the notification read. For container clicks, v is the container, so only that inner view
        // is greyed.
        view.setOnClickListener(listener);

        viewHolder.container.setOnClickListener(listener);
    }
}
