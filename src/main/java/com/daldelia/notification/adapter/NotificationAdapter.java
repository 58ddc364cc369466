/*
 * Binds stored notification records to list rows, one row per record, in list order. getView
 * reuses recycled rows through a ViewHolder kept in each row's tag. It fills in the title,
 * message, a shared icon and a formatted time, and sets the row's background from its read state.
 * Rows with a launch URL get a click handler that opens the URL with an ACTION_VIEW intent and
 * then saves the record as opened. Rows without a URL have any earlier handler removed.
 */
package com.daldelia.notification.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelia.notification.R;
import com.daldelia.notification.model.NotificationModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotificationAdapter extends BaseAdapter {

    // class ViewHolder
    public class ViewHolder {
        public TextView titleView;
        public TextView messageView;
        public LinearLayout itemLayout;
        public ImageView iconView;
        public TextView timeView;
    }

    private Context context;
    private LayoutInflater inflater;
    private int listLayoutRes;
    private List<NotificationModel> notifications;
    private int iconRes;


    /**
     * iconResID is shown as the icon on every row. The list is stored as given, not copied, so
     * getCount, getItem and getView all read the caller's list.
     */
    public NotificationAdapter(Context context, List<NotificationModel> notifications, int iconResID, int listLayoutRes) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listLayoutRes = listLayoutRes;
        this.iconRes = iconResID;
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return this.notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return this.notifications.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position is also used as the id, so an id follows the list order rather than the
        // record.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is built. Otherwise the holder saved under R.id.buzzviewholder is read back.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.notification_list_item_module, null, false);
            viewHolder = new ViewHolder();
            // set up the row components
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.notification_title);

            viewHolder.messageView = (TextView) convertView.findViewById(R.id.notification_text);
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.notification_item);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.notification_icon);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.notification_time);
            // The keyed tag leaves the view's plain tag free. The else branch reads the holder
            // back with the same key.
            convertView.setTag(R.id.buzzviewholder, viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.buzzviewholder);
        }


        final NotificationModel notification = this.notifications.get(position);
        viewHolder.titleView.setText(notification.title);
        viewHolder.messageView.setText(notification.message);
        viewHolder.iconView.setImageResource(this.iconRes);


        // Only opened values 0 and 1 set a background. Any other value leaves whatever color the
        // reused row already had. Each color string is parsed as #AARRGGBB on every bind.
        if (notification.opened == 0) {
            viewHolder.itemLayout.setBackgroundColor(Color.parseColor(unreadColor));
        } else if (notification.opened == 1) {
            viewHolder.itemLayout.setBackgroundColor(Color.parseColor(openedColor));
        }

        // notiTime is in epoch milliseconds. The pattern gives a two-digit day, a three-letter
        // English month, a four-digit year and 24-hour time, in the device's default time zone.
        Date date = new Date(notification.notiTime);
        String dateText = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH).format(date);
        viewHolder.timeView.setText(dateText);

        // Only rows with a launch URL can be clicked. The else branch removes the listener so a
        // recycled row does not keep the previous record's click action.
        if (notification.launchURL != null) {
            viewHolder.itemLayout.setTag(position);
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.launchURL));
                        context.startActivity(intent);
                        // This runs only after startActivity returns. If no app can handle the
                        // URL, the catch runs instead and the record stays unread.
                        notification.markAsOpened(notification);

                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "No application can handle this request. Please install a webbrowser", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
        } else
            viewHolder.itemLayout.setOnClickListener(null);


        return convertView;
    }


    private String unreadColor = "#CD000000";
    private String openedColor = "#26ffffff";

}
