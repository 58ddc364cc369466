/*
 * Shows ex-showroom prices of up to four bike variants for a city the user picks in an
 * autocomplete field. The field is backed by a cursor over the city content provider. Typing runs
 * cityFilterProvider, which replaces that cursor with a query for city names starting with the
 * typed text. Choosing a row resets the four price rows, stores the city in selectedCityItem and
 * calls requestPrices. requestPrices sends a getPriceByModel JSON request and fills the rows by
 * position from the response. selectedCityItem is kept in the saved instance state so a recreated
 * activity can request prices for the same city without a new pick. The header image is loaded
 * from the PRICE_IMAGE_URL preference.
 */
package com.ralvivia.bike.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.Crashlytics;
import com.ralvivia.bike.R;
import com.ralvivia.bike.adapter.CityAutoCompleteAdapter;
import com.ralvivia.bike.model.BasicListItemModel;
import com.ralvivia.bike.model.City;
import com.ralvivia.bike.model.PriceApiModel;
import com.ralvivia.bike.provider.city.CityColumns;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.ui.materialedittext.MaterialAutoCompleteTextView;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.PreferenceUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PriceScreenActivity extends DrawerNavActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private MaterialAutoCompleteTextView cityField;
    private CityAutoCompleteAdapter cityAdapter;
    private City selectedCity;
    /**
     * This is the city chosen from the dropdown, holding only its id and name. requestPrices
     * refuses to send anything while it is null, and it is saved under "SELECTED_CITY".
     */
    private BasicListItemModel selectedCityItem;
    /**
     * These are four fixed rows that the response fills by list index 0 to 3; price entries beyond
     * the fourth are never shown.
     */
    private TextView model1Name, model2Name, model3Name, model4Name;
    /**
     * The on-road views only ever receive placeholder text; no response value is written to them,
     * and their visibility is never changed.
     */
    private TextView model1ExShowroom, model1OnRoad, model2ExShowroom,
            model2OnRoad, model3ExShowroom, model3OnRoad, model4ExShowroom,
            model4OnRoad;

    /*
     * Progress bar
     */
    private ProgressBar progressBar;

    /*
     * Views
     */
    private LinearLayout priceLayout;
    private ImageView pageImage;
    private String tag = "PriceScreenActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the drawer container. bindViews must run right
        // after, because it looks up every view used below; without it, pageImage is still null
        // when Glide loads into it.
        getLayoutInflater().inflate(R.layout.activity_price_screen, container);
        bindViews();
        setToolbarTitle(getResources().getString(R.string.activity_title_compare));

        /*
         * Reference : Page image
         */
        String clickedPrefsImageUrl = PreferenceUtils.getString(this, "PRICE_IMAGE_URL");

        // With DiskCacheStrategy.SOURCE, Glide keeps the downloaded original image on disk, so
        // reopening the screen can reuse it instead of fetching it again.
        Glide.with(this).load(clickedPrefsImageUrl).placeholder(R.drawable.ic_placeholder).fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pageImage);

        // This unfiltered query of every city is only the starting cursor. The adapter takes it
        // over, and each filter pass replaces it with the result of queryCities.
        Cursor cursor = getContentResolver().query(CityColumns.CONTENT_URI, null, null, null, null);
        cityAdapter = new CityAutoCompleteAdapter(this, cursor, "cityname");
        cityField.setAdapter(cityAdapter);
        // A threshold of 1 starts filtering and shows the dropdown after the first typed
        // character.
        cityField.setThreshold(1);
        cityField.setOnClickListener(PriceScreenActivity.this);
        // cityFilterProvider is a field initialiser, so it is already set when onCreate runs, even
        // though it is declared further down.
        cityAdapter.setFilterQueryProvider(cityFilterProvider);

        cityField.setOnItemClickListener(PriceScreenActivity.this);

        // onRestoreInstanceState reads the same key again later, after onStart. Both reads give
        // the same value, so a restored city is in place before any tap.
        if (savedInstanceState != null) {
            selectedCityItem = (BasicListItemModel) savedInstanceState.getSerializable("SELECTED_CITY");
        }
    }

    /**
     * This method looks up every view and writes placeholders: "--" for names, and priceText built
     * by AppUtils.getString2 from "--" for each price cell. It must run before any other method
     * touches these fields, because they are null until it does.
     */
    private void bindViews() {
        cityField = (MaterialAutoCompleteTextView) findViewById(R.id.city);

        pageImage = (ImageView) findViewById(R.id.price_page_image);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        model1Name = (TextView) findViewById(R.id.model_1);
        model2Name = (TextView) findViewById(R.id.model_2);
        model3Name = (TextView) findViewById(R.id.model_3);
        model4Name = (TextView) findViewById(R.id.model_4);
        model1Name.setText("--");
        model2Name.setText("--");
        model3Name.setText("--");
        model4Name.setText("--");

        model1ExShowroom = (TextView) findViewById(R.id.model_1_ex_showroom);
        model1OnRoad = (TextView) findViewById(R.id.model_1_on_road);
        model2ExShowroom = (TextView) findViewById(R.id.model_2_ex_showroom);
        model2OnRoad = (TextView) findViewById(R.id.model_2_on_road);
        model3ExShowroom = (TextView) findViewById(R.id.model_3_ex_showroom);
        model3OnRoad = (TextView) findViewById(R.id.model_3_on_road);
        model4ExShowroom = (TextView) findViewById(R.id.model_4_ex_showroom);
        model4OnRoad = (TextView) findViewById(R.id.model_4_on_road);

        priceLayout = (LinearLayout) findViewById(R.id.price_layout);

        model1ExShowroom.setText(AppUtils.getString2(R.string.priceText, new String[]{"--"}));
        model1OnRoad.setText(AppUtils.getString2(R.string.priceText, new String[]{"--"}));
        model2ExShowroom.setText(AppUtils.getString2(R.string.priceText, new String[]{"--"}));
        model2OnRoad.setText(AppUtils.getString2(R.string.priceText, new String[]{"--"}));
        model3ExShowroom.setText(AppUtils.getString2(R.string.priceText, new String[]{"--"}));
        model3OnRoad.setText(AppUtils.getString2(R.string.priceText, new String[]{"--"}));
        model4ExShowroom.setText(AppUtils.getString2(R.string.priceText, new String[]{"--"}));
        model4OnRoad.setText(AppUtils.getString2(R.string.priceText, new String[]{"--"}));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        switch (item.getItemId()) {
            // The toolbar's home arrow acts as Back, so it also plays the back transition from
            // onBackPressed.
            case android.R.id.home:
                onBackPressed();
                status = true;
                break;

            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    /**
     * With no city selected, this shows a toast and sends nothing. Otherwise it shows the progress
     * bar and sends {"method":"getPriceByModel","data":{"city_id":id}}. Both callback paths hide
     * the bar again. The throws clause covers JSONObject.put, which declares JSONException.
     */
    private void requestPrices() throws Exception {
        if(selectedCityItem == null) {
            Toast.makeText(this, "Please select a city.", Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);

            final JSONObject jobj = new JSONObject();
            jobj.put("method", "getPriceByModel");

            JSONObject geoObj = new JSONObject();
            geoObj.put("city_id", selectedCityItem.getId());
            jobj.put("data", geoObj);

            // The Callback is raw, so success receives Object and casts it to PriceApiModel; a
            // response of any other type fails at that cast.
            ServiceApi.requestPrice("service.php", "getPriceByModel", jobj, new Callback() {
                @Override
                public void success(Object o, Response response) {
                    bindPrices((PriceApiModel) o, response);
                }

                public void bindPrices(PriceApiModel model, Response response) {
                    progressBar.setVisibility(View.GONE);
                    // Status "T", matched ignoring case, means the prices list is present. Any
                    // other status shows the not-available toast and leaves the rows as
                    // onItemClick reset them.
                    if ("T"
                            .equalsIgnoreCase(model.getStatus())) {
                        ArrayList<PriceApiModel.Price> modelArray = model
                                .getPrices();

                        // Row 1 is always filled when the status is "T", so the list needs at
                        // least one entry. Rows 2 to 4 are filled only when the list is long
                        // enough and hidden otherwise. For example, with 2 prices rows 1 and 2
                        // show while rows 3 and 4 are hidden. A later, longer response makes
                        // hidden rows visible again.
                        model1Name.setText(modelArray.get(0).getVariantName());
                        model1ExShowroom
                                .setText(AppUtils.getString2(
                                        R.string.priceText,
                                        new String[]{AppUtils.formatNumber("##,##,###", modelArray
                                                .get(0).getExShowroomPrice())}));

                        // Only the name and ex-showroom views change visibility here; the matching
                        // on-road views stay as they are.
                        if (modelArray.size() > 1) {
                            model2Name.setVisibility(View.VISIBLE);
                            model2ExShowroom.setVisibility(View.VISIBLE);
                            model2Name
                                    .setText(modelArray.get(1).getVariantName());
                            model2ExShowroom
                                    .setText(AppUtils.getString2(
                                            R.string.priceText,
                                            new String[]{AppUtils.formatNumber("##,##,###",
                                                    modelArray.get(1)
                                                            .getExShowroomPrice())}));
                        } else {
                            model2Name.setVisibility(View.GONE);
                            model2ExShowroom.setVisibility(View.GONE);
                        }

                        if (modelArray.size() > 2) {
                            model3Name.setVisibility(View.VISIBLE);
                            model3ExShowroom.setVisibility(View.VISIBLE);
                            model3Name
                                    .setText(modelArray.get(2).getVariantName());
                            model3ExShowroom
                                    .setText(AppUtils.getString2(
                                            R.string.priceText,
                                            new String[]{AppUtils.formatNumber("##,##,###",
                                                    modelArray.get(2)
                                                            .getExShowroomPrice())}));
                        } else {
                            model3Name.setVisibility(View.GONE);
                            model3ExShowroom.setVisibility(View.GONE);
                        }

                        if (modelArray.size() > 3) {
                            model4Name.setVisibility(View.VISIBLE);
                            model4ExShowroom.setVisibility(View.VISIBLE);
                            model4Name
                                    .setText(modelArray.get(3).getVariantName());
                            model4ExShowroom
                                    .setText(AppUtils.getString2(
                                            R.string.priceText,
                                            new String[]{AppUtils.formatNumber("##,##,###",
                                                    modelArray.get(3)
                                                            .getExShowroomPrice())}));
                        } else {
                            model4Name.setVisibility(View.GONE);
                            model4ExShowroom.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(PriceScreenActivity.this, "Price is not available for your city.", Toast.LENGTH_SHORT).show();
                    }
                }


                @Override
                public void failure(RetrofitError error) {
                    // A failed request only hides the progress bar. No message is shown, and the
                    // rows keep the "--" that onItemClick wrote before the request.
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        DebugLog.debug("Hornet-Consumer","item click "+parent.toString());
        // Rows are reset before the new request, so the previous city's prices never sit next to
        // the new city's name. Unlike bindViews, plain "--" is used here, not priceText.
        model1Name.setText("--");
        model2Name.setText("--");
        model3Name.setText("--");
        model4Name.setText("--");

        model1ExShowroom.setText("--");
        model1OnRoad.setText("--");
        model2ExShowroom.setText("--");
        model2OnRoad.setText("--");
        model3ExShowroom.setText("--");
        model3OnRoad.setText("--");
        model4ExShowroom.setText("--");
        model4OnRoad.setText("--");

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state, so whether the keyboard ends up shown
        // or hidden depends on its state when the row was tapped.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        if (parent.getAdapter() != null) {
            // The adapter item is read as a Cursor already placed on the tapped row. The columns
            // are then looked up by name, so the provider must supply city_id, cityname and
            // state_code.
            Cursor selectedCity = ((Cursor) parent.getAdapter().getItem(
                    position));

            DebugLog.debug("Hornet-Consumer","item on click "+position);

            if(cityAdapter != null) {
                DebugLog.debug("Hornet-Consumer","city adapter size: "+cityAdapter.getCount());
            }

            if (selectedCity != null) {
                String cityId = selectedCity.getString(selectedCity
                        .getColumnIndex("city_id"));
                String cityName = selectedCity.getString(selectedCity
                        .getColumnIndex("cityname"));
                String stateName = selectedCity.getString(selectedCity
                        .getColumnIndex("state_code"));

                DebugLog.debug("Hornet-Consumer","cityname: "+selectedCity.getString(selectedCity
                        .getColumnIndex("cityname")));
                // Only the id and the name are kept. The state code is used just to build the
                // field text below.
                selectedCityItem = new BasicListItemModel(cityId, cityName);

                cityField.setText(AppUtils.getString2(R.string.city_state, cityName,
                        stateName));

                // This puts the caret at the end of the new field text.
                cityField.setSelection(cityField.getText().toString().length());

                trackEvent("CATEGORY_PRICE_SCREEN", "TAP_PRICE_CHANGE_CITY", cityField.getText().toString());

                // A failure while building the request is logged and reported rather than thrown
                // out of the tap handler.
                try {
                    requestPrices();

                } catch (Exception ex) {
                    if(ex != null) {
                        DebugLog.debug("Hornet-Consumer","exception: "+ex.getMessage());
                        Crashlytics.logException(ex);
                    }
                }
            }
        } else {
            DebugLog.debug("Hornet-Consumer","cursor is null");
        }
    }

    @Override
    public void onClick(View view) {
        // This handler is registered on the city field, but it handles no view id, so a tap on the
        // field does nothing here.
        switch (view.getId()) {

            default:
                break;
        }
    }

    /**
     * This is a prefix match. Typing "Pu" sends the selection "cityname LIKE ? " with the argument
     * "Pu%", which matches names starting with Pu. A null constraint becomes the argument "null%".
     * The sort order is null, so row order is left to the provider.
     */
    private Cursor queryCities(CharSequence constraint) {
        String selection = "cityname"
                + " LIKE ? ";

        String selectionArgs[] = { constraint + "%" };

        String sortOrder = null;

        Cursor c = getContentResolver().query(CityColumns.CONTENT_URI, null,
                selection, selectionArgs, sortOrder);

        // A non-null cursor is moved to its first row before the adapter receives it; a null
        // cursor is returned as is.
        if (c != null)
            c.moveToFirst();

        return c;
    }

    private FilterQueryProvider cityFilterProvider = new FilterQueryProvider() {
        @Override
        public Cursor runQuery(CharSequence constraint) {
            return queryCities(constraint);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back transition is applied after super.onBackPressed has started finishing the
        // activity.
        AppUtils.overrideTransition(this, "back");
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// putSerializable takes a Serializable, so BasicListItemModel must implement Serializable.
    	// A null selection is saved and restored as null.
    	outState.putSerializable("SELECTED_CITY", selectedCityItem);
	}

    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		selectedCityItem = (BasicListItemModel) savedInstanceState.getSerializable("SELECTED_CITY");
	}

    @Override
    protected void onStart() {
        // The screen name goes to both the analytics tracker and setScreenName before
        // super.onStart runs.
        AnalyticsTracker.sendScreen(getClass().getSimpleName());

        setScreenName(getClass().getSimpleName());

        super.onStart();
    }
}
