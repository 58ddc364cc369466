/*
 * Lets the user pick a city from an autocomplete field fed by the city content provider, then
 * lists that city's dealers in a RecyclerView, or shows a tappable message when there are none. As
 * the user types, the adapter's FilterQueryProvider calls queryCities for a prefix match. Choosing
 * a suggestion in onItemClick stores the city in selectedCity and calls loadDealers. selectedCity
 * is the shared state: it is saved and restored across recreation and read by loadDealers and
 * showNoDealerMessage, so it must be set before either runs.
 */
package com.ralvivia.bike.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ralvivia.bike.ApplicationController;
import com.ralvivia.bike.R;
import com.ralvivia.bike.adapter.CityAutoCompleteAdapter;
import com.ralvivia.bike.adapter.DealerAdapter;
import com.ralvivia.bike.validation.Required;
import com.ralvivia.bike.validation.core.Validator;
import com.ralvivia.bike.validation.core.ValidationError;
import com.ralvivia.bike.model.BasicListItemModel;
import com.ralvivia.bike.provider.city.CityColumns;
import com.ralvivia.bike.ui.materialedittext.MaterialAutoCompleteTextView;
import com.ralvivia.bike.ui.materialedittext.MaterialEditText;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;

public class DealerListActivity extends DrawerNavActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Validator.ValidationListener {


    /**
     * The Validator reads this annotation to check the field in order 10 with the city-required
     * message; failures come back through onValidationFailed.
     */
    @Required(order = 10, messageResId = R.string.error_customer_city_required)
    private MaterialAutoCompleteTextView dealerCityInput;

    private RecyclerView dealerList;

    private CityAutoCompleteAdapter cityAdapter;

    /**
     * Holds the city last chosen from the suggestions, or null until a choice is made or restored;
     * it is saved under the "SELECTED_CITY" key.
     */
    private BasicListItemModel selectedCity;
    /**
     * Created on the first non-empty dealer result and reused for later loads.
     */
    private DealerAdapter dealerAdapter;

    private TextView noDealerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into container, which comes from DrawerNavActivity, so it must exist once
        // super.onCreate returns.
        inflater.inflate(R.layout.activity_dealer_list, container);
        setToolbarTitle(getResources().getString(R.string.app_name));

        // An unfiltered query over all cities gives the adapter its first cursor; the null
        // projection returns every column.
        Cursor cityCursor = getContentResolver().query(CityColumns.CONTENT_URI, null, null, null, null);

        if (cityCursor != null) {
            // getCount makes the cursor run its query now; the count itself is discarded.
            cityCursor.getCount();
        }

        noDealerText = (TextView) findViewById(R.id.no_dealer_present);
        noDealerText.setOnClickListener(this);

        // "cityname" is the column shown in the suggestions; queryCities filters on the same
        // column and onItemClick reads it.
        cityAdapter = new CityAutoCompleteAdapter(this, cityCursor, "cityname");

        dealerCityInput = (MaterialAutoCompleteTextView) findViewById(R.id.dealers_city);
        dealerCityInput.setAdapter(cityAdapter);
        // A threshold of 1 shows suggestions after the first typed character.
        dealerCityInput.setThreshold(1);
        dealerCityInput.setOnClickListener(DealerListActivity.this);


        // Each change in the typed text now yields a fresh cursor from queryCities instead of the
        // adapter's default filtering.
        cityAdapter.setFilterQueryProvider(cityFilterProvider);
        dealerCityInput.setOnItemClickListener(this);

        dealerList = (RecyclerView) container.findViewById(R.id.dealer_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        dealerList.setLayoutManager(linearLayoutManager);
        dealerList.setHasFixedSize(true);

        // Only the input text is restored here; loadDealers is not called, so the list fills only
        // after a city is picked again.
        if(savedInstanceState != null){
            selectedCity = (BasicListItemModel) savedInstanceState.getSerializable("SELECTED_CITY");
            if(selectedCity != null){
                dealerCityInput.setText(selectedCity.getValue());
            }
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("SELECTED_CITY", selectedCity);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Sets selectedCity again from the same key that onCreate already read.
        selectedCity = (BasicListItemModel) savedInstanceState.getSerializable("SELECTED_CITY");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar Up arrow is treated as Back, so it gets the same transition.
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.overrideTransition(this, "back");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes the city cursor the adapter holds.
        cityAdapter.changeCursor(null);
        super.onDestroy();
    }

    /**
     * The adapter's filter calls runQuery off the UI thread for each constraint.
     */
    private FilterQueryProvider cityFilterProvider = new FilterQueryProvider() {
        @Override
        public Cursor runQuery(CharSequence constraint) {
            return queryCities(constraint);
        }
    };

    /**
     * Does a prefix match. Typed "Pu" becomes the bind argument "Pu%", so "cityname LIKE ?"
     * matches names that start with Pu; the text is bound, not spliced into SQL. Returns the
     * cursor moved to its first row, or null when the provider gives none.
     */
    public Cursor queryCities(CharSequence constraint) {
        Cursor cursor;
        String where = "cityname LIKE ? ";
        String[] whereArgs = new String[]{constraint + "%"};
        ContentResolver contentResolver = getContentResolver();
        cursor = contentResolver.query(CityColumns.CONTENT_URI, null, where, whereArgs, null);
        if (cursor != null) {
            cursor.moveToFirst();
            return cursor;
        }
        return null;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int aPosition, long aId) {
        DebugLog.debug("Hornet-Consumer", "item click " + parent.toString());
        if(parent.getAdapter() != null) {
            // The parent's adapter is the city cursor adapter, whose getItem returns its cursor
            // positioned at the tapped row, so the column reads below come from that row.
            Cursor c = (Cursor) parent.getAdapter().getItem(aPosition);
            DebugLog.debug("Hornet-Consumer", "item on click " + aPosition);
            if (cityAdapter != null) {
                DebugLog.debug("Hornet-Consumer", "city adapter size: " + cityAdapter.getCount());
            }
            if (c != null) {
                String cityId, cityName, stateCode;
                cityName = c.getString(c.getColumnIndex("cityname"));
                cityId = c.getString(c.getColumnIndex("city_id"));
                stateCode = c.getString(c.getColumnIndex("state_code"));
                DebugLog.debug("Hornet-Consumer", "cityname: " + c.getString(c.getColumnIndex("cityname")));
                // Only the id and bare name are kept; the text shown in the field also adds the
                // state code through the city_state format.
                selectedCity = new BasicListItemModel(cityId, cityName);
                dealerCityInput.setText(AppUtils.getString2(R.string.city_state, cityName, stateCode));
                // Moves the caret to the end of the text just set.
                dealerCityInput.setSelection(dealerCityInput.getText().toString().length());
                loadDealers();
            }
        }else{
            DebugLog.debug("Hornet-Consumer", "cursor is null");
        }
        // The keyboard is hidden on every item click, including when no cursor row was found.
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(dealerCityInput.getWindowToken(), 0);

    }


    @Override
    public void onClick(View v) {
        // Only the no-dealer text is handled; clicks on the city input match no case.
        switch (v.getId()){
            case R.id.no_dealer_present:{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.dealer-site.example"));
                startActivity(intent);
                break;
            }

        }

    }

    @Override
    public void onValidationSucceeded() {

    }

    @Override
    public void onValidationFailed(View aFailedView, ValidationError<?> aError) {
        // Display error messages
        if (aFailedView instanceof MaterialEditText) {
            MaterialEditText view = (MaterialEditText) aFailedView;
            view.setError(aError.getMessage());
        }
        else { // Treat all other views in a standard fashion
            Toast.makeText(ApplicationController.getAppInstance(), aError.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onViewValidationSucceeded(View aValidView) {

    }

    /**
     * Queries dealers for selectedCity through AppUtils and switches between the list and the
     * no-dealer message. When there are rows, the adapter is created once and then given the new
     * cursor. When there are zero rows or a null cursor, the cursor is closed and the message is
     * shown. Any exception is logged and reported to Crashlytics, and the views are left as they
     * were.
     */
    private void loadDealers() {
        Cursor dealerListCursorData = null;
        try {
            dealerListCursorData = AppUtils.getDealersCursor(this, selectedCity);

            DebugLog.debug("Hornet-Consumer", dealerListCursorData != null ? String.valueOf(dealerListCursorData.getCount()) : "cursor null");
            if (dealerListCursorData != null && dealerListCursorData.getCount() > 0) {
                findViewById(R.id.dealer_list).setVisibility(View.VISIBLE);
                noDealerText.setVisibility(View.GONE);
                if (dealerAdapter == null) {
                    // On the first load the constructor gets the cursor, and updateCursor below is
                    // then called with the same cursor.
                    dealerAdapter = new DealerAdapter(this, dealerListCursorData);
                }
                dealerAdapter.updateCursor(dealerListCursorData);
                dealerList.setAdapter(dealerAdapter);
            } else {
                if (dealerListCursorData != null) {
                    // An empty cursor is never handed to the adapter, so it is closed here.
                    dealerListCursorData.close();
                }
                showNoDealerMessage();
            }
        }catch (Exception e){
            DebugLog.debug("Hornet-Consumer", "exception: "+e.getMessage());
            Crashlytics.logException(e);
        }
    }

    // Shows the "no dealer" text with the website address underlined and coloured
    private void showNoDealerMessage() {
        findViewById(R.id.dealer_list).setVisibility(View.GONE);
        noDealerText.setVisibility(View.VISIBLE);
        // Formats the message with the chosen city name; selectedCity is non-null here because
        // loadDealers runs only after onItemClick set it.
        String text = AppUtils.getString2(R.string.no_dealer_present, selectedCity.getValue());
        SpannableString spannableString = new SpannableString(text);
        // The span covers the website address inside the formatted message, from its first index
        // to that index plus its length.
        int startIndex = text.indexOf("www.dealer-site.example");
        int endIndex = startIndex + "www.dealer-site.example".length();
        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end extends it, while text
        // inserted at its start does not.
        spannableString.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_button_background)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        noDealerText.setText(spannableString);
    }

    @Override
    protected void onStart() {
        // Reports the screen to analytics under the simple class name before the base onStart
        // runs.
        AnalyticsTracker.sendScreen(this.getClass().getSimpleName());
        setScreenName(this.getClass().getSimpleName());
        super.onStart();
    }
}
