/*
 * Builds the notification history screen. It inflates the screen layout, loads every stored
 * notification newest first, and then shows either the list, backed by NotificationAdapter, or the
 * layout's empty-state view.
 */
package com.daldelia.notification.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daldelia.notification.R;
import com.daldelia.notification.adapter.NotificationAdapter;
import com.daldelia.notification.model.NotificationModel;

import java.util.List;

public class NotificationHistoryView {

    private NotificationAdapter adapter;
    private ListView listView;

    public NotificationHistoryView() {
    }


    public View createView(Context context, ViewGroup container, int iconResID, int listLayoutRes) {


        // With a non-null container, inflate attaches the layout to it and returns the container
        // itself, so the lookups below search the container.
        View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.notification_history_activity, container);


        listView = (ListView) rootView.findViewById(R.id.listView);
        List<NotificationModel> notifications = NotificationModel.getAll();
        // The empty view is shown only when the result is non-null and empty. Any other result is
        // handed to the adapter.
        if (notifications != null && notifications.size() == 0) {
            listView.setVisibility(View.GONE);
            rootView.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(android.R.id.empty).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new NotificationAdapter(context, notifications, iconResID, listLayoutRes);
            listView.setAdapter(adapter);
        }

        return rootView;
    }


}
