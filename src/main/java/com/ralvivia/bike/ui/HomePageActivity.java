/*
 * Drives the home screen of the drawer. onCreate inflates the layout into the drawer's container
 * and sends the getHomePage request. On a successful reply, every section is persisted first:
 * whole sections go as Gson JSON into the lead database, and single values and menu flags go to
 * preferences. Only after that do the menu update and the mood pager run. Other screens later read
 * those stored sections by key, and DATA_SYNCED marks that a sync took place.
 */
package com.ralvivia.bike.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.ralvivia.bike.ApplicationController;
import com.ralvivia.bike.R;
import com.ralvivia.bike.adapter.ImageLayoutPagerAdapter;
import com.ralvivia.bike.config2.LeadDatabaseHelper;
import com.ralvivia.bike.model.HomeApiModel;
import com.ralvivia.bike.model.HomeApiModel2;
import com.ralvivia.bike.model.HomeApiModelNew;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Root drawer screen. Fetches the home data, keeps each section where the other screens read it,
 * applies the menu flags and shows the mood images in a pager.
 */
public class HomePageActivity extends DrawerNavActivity {

    private ViewPager moodPager;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container belongs to the drawer layout set up by super.onCreate, so this must come
        // after it.
        getLayoutInflater().inflate(R.layout.activity_home_page, container);
        setToolbarTitle(getString(R.string.app_name));

        moodPager = (ViewPager) findViewById(R.id.mood_pager);
        progressBar = (ProgressBar) findViewById(R.id.home_progress);

        loadHomePage();
    }

    /**
     * Body sent: {"method":"getHomePage","data":{"user_id":...}}.
     */
    private void loadHomePage() {
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("method", "getHomePage");
            JSONObject requestData = new JSONObject();
            // If building the JSON fails, the error is only logged and the request still goes out
            // with whatever was put before the failure.
            requestData.put("user_id", AppUtils.getLoginDetail(getApplicationContext()));
            requestObj.put("data", requestData);
        } catch (JSONException e) {
            DebugLog.error("Home request: " + e.getMessage());
        }
        ServiceApi.requestHomePage("service.php", "getHomePage", requestObj, new Callback<HomeApiModel>() {
            @Override
            public void success(HomeApiModel model, Response response) {
                // The spinner is hidden in both callbacks, whatever the outcome.
                progressBar.setVisibility(View.GONE);
                // The status is compared ignoring case, so "t" also counts. On any other status,
                // or with no home object, nothing is stored or shown and the previously stored
                // data stays.
                if ("T".equalsIgnoreCase(model.getStatus()) && model.getHome() != null) {
                    storeHomeData(model.getHome());
                    // This runs after storeHomeData, so the show_*_menu flags just saved are
                    // already in place.
                    updateMenuVisibility(false);
                    HomeApiModel2 homePage = model.getHome().getHomePage();
                    if (homePage != null && homePage.getMoodImages() != null) {
                        // The pager is only given an adapter when mood images came back; otherwise
                        // it stays empty.
                        moodPager.setAdapter(new ImageLayoutPagerAdapter(HomePageActivity.this, homePage.getMoodImages()));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                DebugLog.error("Home request failed: " + error.toString());
                AppUtils.handleRetrofitError(error, HomePageActivity.this);
            }
        });
    }

    /**
     * Each section is stored as JSON under the key its reader parses; a missing section leaves
     * the stored one in place.
     */
    private void storeHomeData(HomeApiModelNew home) {
        storeData("gallery_page", home.getGallery());
        storeData("web360_page", home.getWeb360());
        storeData("specification", home.getVersionSpec());
        storeData("versions", home.getVersions());
        storeData("compare_page", home.getCompare());
        storeData("contactus", home.getContactUs());

        HomeApiModel2 homePage = home.getHomePage();
        if (homePage != null) {
            storeData("dealerpaymentmodes", homePage.getDealerPaymentModes());
            storeData("userpaymentmodes", homePage.getUserPaymentModes());
            PreferenceUtils.saveString(this, "SHARE_TEXT_SUBJECT", homePage.getShareTextSubject());
            PreferenceUtils.saveString(this, "SHARE_TEXT_CONTENT", homePage.getShareTextContent());
            PreferenceUtils.saveString(this, "BOOKING_AMOUNT", homePage.getBookingAmount());
            PreferenceUtils.saveString(this, "BOOKING_IMAGE_URL", homePage.getBookingImage());
            PreferenceUtils.saveString(this, "PRICE_IMAGE_URL", homePage.getPriceImage());
            PreferenceUtils.saveString(this, "CASH_VISIBILITY", homePage.getCashVisibility());
            PreferenceUtils.saveString(this, "show_kyb_menu", homePage.getShowKnowYourBike());
            PreferenceUtils.saveString(this, "show_notification_menu", homePage.getShowNotification());
            PreferenceUtils.saveString(this, "show_price_menu", homePage.getShowPricePage());
            PreferenceUtils.saveString(this, "show_specs_menu", homePage.getShowSpec());
        }
        // This is set whenever a successful reply carries a home object, even when homePage was
        // null and no preferences changed.
        PreferenceUtils.saveBoolean(this, "DATA_SYNCED", true);
    }

    /**
     * Updates the stored row for key, or adds it when there is none yet.
     */
    private void storeData(String key, Object section) {
        // A null section returns early, so older stored data under that key is kept rather than
        // erased.
        if (section == null) {
            return;
        }
        LeadDatabaseHelper leadDatabase = ApplicationController.getLeadDatabase();
        String json = new Gson().toJson(section);
        // An updateData result of 0 is taken to mean no row exists for the key yet. Inserting only
        // then keeps one row per key; for example, the first sync inserts "versions" and later
        // syncs update it.
        if (leadDatabase.updateData(key, json) == 0) {
            leadDatabase.insertData(key, json);
        }
    }

    @Override
    protected void onStart() {
        // The screen name is the class's simple name, here "HomePageActivity", and it is sent
        // before super.onStart.
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        setScreenName(getClass().getSimpleName());
        super.onStart();
    }
}
