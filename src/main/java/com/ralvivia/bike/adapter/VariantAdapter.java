/*
 * Feeds the variant picker a list of VersionModel items. It shows each version's name rather than
 * the item's toString text.
 */
package com.ralvivia.bike.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvivia.bike.R;
import com.ralvivia.bike.model.VersionModel;

import java.util.ArrayList;

/**
 * The variant picker's rows: one autocomplete_list_item per version, showing its name.
 */
public class VariantAdapter extends ArrayAdapter<VersionModel> {

    public VariantAdapter(Context context, ArrayList<VersionModel> versions) {
        // The layout and text view id let ArrayAdapter inflate and recycle the row and find its
        // text view.
        super(context, R.layout.autocomplete_list_item, R.id.textView, versions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.textView)).setText(getItem(position).getVersionName());
        return view;
    }
}
