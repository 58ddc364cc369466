/*
 * Shows share targets in a list. Each item must be a ResolveInfo, and each row shows that app's
 * label and icon from the package manager.
 */
package com.ralvivia.bike.adapter;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivia.bike.R;

public class ShareAppAdapter extends ArrayAdapter {
    private final Activity activity;
    /**
     * The same array handed to the base class, kept here so getView can cast its entries.
     */
    Object[] items;

    public ShareAppAdapter(Activity activity, Object[] itemList) {
        super(activity, R.layout.social_share, itemList);
        this.activity = activity;
        items = itemList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Each call inflates a fresh row and does not use convertView.
        View row = inflater.inflate(R.layout.social_share, parent, false);
        TextView textLabel = (TextView) row.findViewById(R.id.shareName);
        ImageView image = (ImageView) row.findViewById(R.id.shareImage);
        // A non-ResolveInfo entry throws ClassCastException here.
        textLabel.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString());
        image.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadIcon(activity.getPackageManager()));
        return row;
    }
}
