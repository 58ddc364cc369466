/*
 * A spinner adapter over a list of strings that uses one layout for the closed spinner and another
 * for its drop-down rows. Each view is tagged "DROPDOWN" or "NON_DROPDOWN" so that a recycled view
 * of the other kind is inflated anew rather than reused. The mode string picks the text style:
 * "MAIN_ADAPTER" in any case gets mainAdapterStyle, and any other value gets compareAdapterStyle.
 */
package com.ralvivia.bike.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvivia.bike.R;

import java.util.ArrayList;
import java.util.List;

public class SpinnerItemAdapter extends BaseAdapter {

    Activity activity;
    private List<String> items = new ArrayList<String>();
    private String mode;

    public SpinnerItemAdapter(Activity activity, ArrayList<String> items, String mode) {
        this.activity = activity;
        // The caller's list is stored by reference, so later changes to it show after
        // notifyDataSetChanged.
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the index and not the item when the list
        // changes.
        return position;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        View view;
        // Check not only for null but view type also because in the same adapter
        // I return 2 different layouts for getView() and getDropDownView()
        if (cnvtView == null || !cnvtView.getTag().toString().equals("DROPDOWN")) {
            view = activity
                    .getLayoutInflater()
                    .inflate(R.layout.spinner_item, prnt, false);
            view.setTag("DROPDOWN");
        } else {
            view = cnvtView;
        }

        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        tv.setText(getItemText(position));

        if ("MAIN_ADAPTER".equalsIgnoreCase(mode)) {
            // The style is applied on every call, so a reused view always matches the mode.
            tv.setTextAppearance(activity, R.style.mainAdapterStyle);
        } else {
            tv.setTextAppearance(activity, R.style.compareAdapterStyle);
        }

        return view;
    }

    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {
        View view;
        // Check not only for null but view type also because in the same adapter
        // I return 2 different layouts for getView() and getDropDownView()
        if (cnvtView == null || !cnvtView.getTag().toString().equals("NON_DROPDOWN")) {
            view = activity
                    .getLayoutInflater()
                    .inflate(R.layout.spinner_item_actionbar, prnt, false);
            view.setTag("NON_DROPDOWN");
        } else {
            view = cnvtView;
        }

        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        // getItemText guards the index, so an out-of-range position shows empty text instead of
        // throwing.
        tv.setText(getItemText(position));

        if ("MAIN_ADAPTER".equalsIgnoreCase(mode)) {
            tv.setTextAppearance(activity, R.style.mainAdapterStyle);
        } else {
            tv.setTextAppearance(activity, R.style.compareAdapterStyle);
        }

        return view;
    }

    /**
     * Returns an empty string for any position outside 0 to size minus 1. For example, position 3
     * in a three-item list gives "".
     */
    private String getItemText(int position) {
        String itemText = "";

        if (position >= 0 && position < items.size()) {
            itemText = items.get(position);
        }

        return itemText;
    }
}
