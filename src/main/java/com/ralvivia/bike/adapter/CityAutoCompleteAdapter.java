/*
 * A cursor-backed adapter for a city autocomplete field. Each suggestion shows a city name and
 * state code, formatted by the city_state string resource. newView inflates a row and stores a
 * CityViewHolder as its tag. bindView reads the cityname and state_code columns into that row, and
 * convertToString builds the same text for the chosen suggestion, so the cursor must contain both
 * columns.
 */
package com.ralvivia.bike.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.ralvivia.bike.R;
import com.ralvivia.bike.util.AppUtils;

public class CityAutoCompleteAdapter extends CursorAdapter {

    private Context context;
    private LayoutInflater inflater;
    private Cursor cursor;
    private CityViewHolder viewHolder;

    public class CityViewHolder {
        public TextView cityText;
    }

    public CityAutoCompleteAdapter(Context context, Cursor c) {
        // Passing false turns off auto-requery, so the cursor is not re-queried when its content
        // changes.
        super(context, c, false);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cursor = c;
    }

    public CityAutoCompleteAdapter(Context context, Cursor c, String selectedState) {
        super(context, c, false);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cursor = c;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup paramViewGroup) {
        View view = inflater.inflate(R.layout.autocomplete_list_item, paramViewGroup, false);
        viewHolder = new CityViewHolder();
        // The holder is kept as the row's tag so bindView can reach the TextView without another
        // lookup.
        viewHolder.cityText = (TextView) view.findViewById(R.id.textView);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        viewHolder = (CityViewHolder) view.getTag();

        // getColumnIndex is looked up by name on every bind, so the query must return columns with
        // exactly these names.
        String cityname = cursor.getString(cursor.getColumnIndex("cityname"));
        String stateName = cursor.getString(cursor.getColumnIndex("state_code"));
        viewHolder.cityText.setText(AppUtils.getString2(R.string.city_state, cityname, stateName));
    }

    // A picked suggestion fills the field with the text its row shows.
    @Override
    public CharSequence convertToString(Cursor cursor) {
        return AppUtils.getString2(R.string.city_state, cursor.getString(cursor.getColumnIndex("cityname")),
                cursor.getString(cursor.getColumnIndex("state_code")));
    }
}
