/*
 * Lets a logged-in user choose a city from a locally stored list and saves that choice to a remote
 * service before opening the home screen. The city field autocompletes from a content provider:
 * each typed prefix runs a LIKE query through the filter provider, and tapping a suggestion
 * records the chosen id and name. The continue button runs field validation. A save request is
 * sent only when the required rule passes and a suggestion was actually tapped. A "T" status
 * updates the stored login profile and moves on; other outcomes show an error on the field or
 * through the shared Retrofit error display.
 */
package com.ralvivia.bike.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;

import com.ralvivia.bike.R;
import com.ralvivia.bike.adapter.CityAutoCompleteAdapter;
import com.ralvivia.bike.validation.Required;
import com.ralvivia.bike.validation.core.Validator;
import com.ralvivia.bike.validation.core.ValidationError;
import com.ralvivia.bike.model.BaseModel;
import com.ralvivia.bike.model.BasicListItemModel;
import com.ralvivia.bike.model.UserProfileModel;
import com.ralvivia.bike.provider.city.CityColumns;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.ui.materialedittext.MaterialAutoCompleteTextView;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.PreferenceUtils;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CustomerCityActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Validator.ValidationListener {

    private Validator validator;

    /**
     * Set only in onItemClick, so typing a name without tapping a suggestion leaves it null and
     * onValidationSucceeded refuses to save.
     */
    private BasicListItemModel selectedCity;

    private Button continueButton;

    private UserProfileModel user;

    /**
     * The validator checks that this field is not empty and reports the given string resource when
     * it is.
     */
    @Required(order = 1, messageResId = R.string.error_customer_city_required)
    private MaterialAutoCompleteTextView cityInput;

    private CityAutoCompleteAdapter cityAdapter;

    private ProgressDialog progressDialog;

    /**
     * The adapter's filter calls this for each text change, and the returned cursor replaces the
     * adapter's current one.
     */
    private FilterQueryProvider filterProvider = new FilterQueryProvider() {
        @Override
        public Cursor runQuery(CharSequence constraint) {
            Cursor cursor = queryCities(constraint);
            return cursor;
        }
    };

    /**
     * Matches city names by prefix; for constraint "Bo" the bound argument is "Bo%". The typed
     * text is passed as a selection argument rather than joined into the SQL.
     */
    private Cursor queryCities(CharSequence constraint) {
        String sel = "cityname LIKE ? ";
        String[] args = new String[]{constraint + "%"};
        Cursor cursor = getContentResolver().query(CityColumns.CONTENT_URI, null, sel, args, null);
        // A null cursor is returned unchanged, and a non-null one is positioned on its first row.
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_city);
        // The stored login supplies the user id for the request, and it is updated and saved again
        // after a successful save.
        user = PreferenceUtils.loadLogin(getApplicationContext());

        validator = new Validator(this);
        validator.setValidationListener(this);

        // The initial unfiltered cursor lists every city; the adapter owns it until a filter
        // cursor replaces it, and onDestroy closes whatever cursor is current.
        Cursor cursor = getContentResolver().query(CityColumns.CONTENT_URI, null, null, null, null);
        cityAdapter = new CityAutoCompleteAdapter(this, cursor, "cityname");
        cityInput = findViewById(R.id.input_city);
        cityInput.setAdapter(cityAdapter);
        cityAdapter.setFilterQueryProvider(filterProvider);

        // A threshold of 1 starts suggestions after the first typed character.
        cityInput.setThreshold(1);
        cityInput.setOnItemClickListener(this);
        continueButton = findViewById(R.id.continueWithLogin);
        continueButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continueWithLogin:
                // The result arrives through onValidationSucceeded or onValidationFailed on this
                // activity.
                validator.validate();
                break;
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Passing the Required rule only proves the field has text, so a tapped suggestion is
        // checked separately here.
        if (selectedCity != null) {
            // One dialog is created lazily and reused on later attempts.
            if (progressDialog == null)
                progressDialog = new ProgressDialog(CustomerCityActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            // The dialog is not shown while the activity is finishing or when it is already
            // visible.
            if (!isFinishing() && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            // The body sent is {"method":"saveUserCity","data":{"user_id":...,"city_id":...}}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("method", "saveUserCity");
                JSONObject jsonObjUserData = new JSONObject();
                jsonObjUserData.put("user_id", user.getUserId());
                jsonObjUserData.put("city_id", selectedCity.getId());
                jsonObject.put("data", jsonObjUserData);

                ServiceApi.requestSaveUserCity("service.php", "saveUserCity", jsonObject, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        // The response object is cast to BaseModel before its status is read.
                        handleSaveResponse((BaseModel) o, response);
                    }

                    public void handleSaveResponse(BaseModel baseModel, Response response) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // Success is signalled only by "T" in the status field, in any case.
                        // Calling equalsIgnoreCase on the literal keeps a null value on the
                        // failure branch instead of throwing.
                        if ("T".equalsIgnoreCase(baseModel.getStatus())) {
                            //Successfully updated the city id
                            user.setCityId(selectedCity.getId());
                            user.setCityName(selectedCity.getValue());
                            // The updated profile is saved so that later reads of the stored login
                            // see the new city.
                            PreferenceUtils.saveLogin(getApplicationContext(), user);
                             // storeCity has an empty body, so this call currently has no effect.
                             storeCity(selectedCity.getId(), user.getProfileEmail(), user.getUserId());
                            //Moving onto next screen
                            Intent intent = new Intent(CustomerCityActivity.this, HomePageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            // City update failed
                            cityInput.setError(baseModel.getError());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        AppUtils.showRetrofitError(error);
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown while building or sending the request are only logged here.
                DebugLog.error("Hornet-Consumer", "exception: " + e.getMessage());
            }
        } else {
            // Clearing the text forces the user to pick from the list instead of keeping a typed
            // name.
            cityInput.setText("");
            cityInput.setError("Please select city from list");
        }
    }

    public static void storeCity(String id, String profileEmail, String userId) {

    }

    @Override
    public void onValidationFailed(View failedView, ValidationError<?> error) {
        DebugLog.error("Hornet-Consumer", "failed rule: " + error.getMessage());

        // Display error messages
        if (failedView instanceof AutoCompleteTextView) {
            failedView.requestFocus();
            cityInput.setError(error.getMessage());
        }
    }

    @Override
    public void onViewValidationSucceeded(View failedView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For a cursor adapter, the item is the cursor moved to the tapped row, so its columns are
        // read by name.
        Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
        String cityId = cursor.getString(cursor.getColumnIndex("city_id"));
        String cityName = cursor.getString(cursor.getColumnIndex("cityname"));
        String stateCode = cursor.getString(cursor.getColumnIndex("state_code"));

        selectedCity = new BasicListItemModel(cityId, cityName);

        // The shown text comes from the city_state resource, combining the name with the state
        // code, and the caret is moved to its end.
        cityInput.setText(AppUtils.getString2(R.string.city_state, cityName, stateCode));
        cityInput.setSelection(cityInput.getText().toString().length());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        // The screen name sent is this class's simple name, reported before the superclass start
        // runs.
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Closes the city cursor the adapter holds.
        cityAdapter.changeCursor(null);
        super.onDestroy();
    }
}
