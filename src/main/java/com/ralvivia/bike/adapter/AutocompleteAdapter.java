/*
 * Shows dealerships in an autocomplete dropdown. Each row displays the dealer's name, and the row
 * id is the dealer id converted with Long.valueOf. Row views are inflated once and then reused
 * through a view holder stored in each view's tag.
 */
package com.ralvivia.bike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvivia.bike.R;
import com.ralvivia.bike.model.DealershipModel;

import java.util.ArrayList;

/**
 * Custom adapter class for autocomplete
 */
public class AutocompleteAdapter extends ArrayAdapter<DealershipModel.Dealership> {

    /**
     * Caches the row's label so a recycled row skips findViewById.
     */
    public class AutocompleteViewHolder {
        public TextView label;
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared by every getView call and reassigned on each one, so it only ever refers to the row
     * being bound right now.
     */
    private AutocompleteViewHolder currentHolder;
    private ArrayList<DealershipModel.Dealership> items;

    public AutocompleteAdapter(Context context, ArrayList<DealershipModel.Dealership> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;

        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The base class's list, which its filter narrows.
        return super.getCount();
    }

    @Override
    public long getItemId(int position) {
        // getItem reads the base class's list, so the position indexes the filtered results and
        // not the full items list.
        return Long.valueOf(getItem(position).getDealerId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A null convertView means there is no recycled row, so a new row is inflated and its
        // holder is created and attached.
        if(view == null) {
            currentHolder = new AutocompleteViewHolder();
            view = inflater.inflate(R.layout.autocomplete_list_item, parent, false);
            currentHolder.label = (TextView)view.findViewById(R.id.textView);
            // Storing the holder in the tag lets the else branch recover it from a recycled view.
            view.setTag(currentHolder);
        }
        else {
            currentHolder = (AutocompleteViewHolder)view.getTag();
        }

        currentHolder.label.setText(getItem(position).getDealerName());

        return view;
    }
}
