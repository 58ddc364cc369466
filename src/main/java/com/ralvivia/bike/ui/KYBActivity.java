/*
 * Shows the Know Your Bike pages in a tab pager. onCreate inflates into the drawer container and
 * sends getKnowYourBike. A reply with status "T" and a list of items becomes the pager's adapter,
 * and the sliding tabs are then attached to that pager. A failed or empty reply only hides the
 * spinner, leaving the pager empty.
 */
package com.ralvivia.bike.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.ralvivia.bike.R;
import com.ralvivia.bike.adapter.TabFragmentPagerAdapter;
import com.ralvivia.bike.fragment.KybTabFragment;
import com.ralvivia.bike.model.KnowYourBikeModel;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Know your bike: one tab a page, each page a web page fetched from the server's list.
 */
public class KYBActivity extends DrawerNavActivity implements KybTabFragment.KybTabListener {

    private ViewPager pager;
    private SlidingTabLayout tabs;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, which sets up the drawer container this layout goes
        // into.
        getLayoutInflater().inflate(R.layout.activity_kyb, container);
        setToolbarTitle(getString(R.string.app_name));

        pager = (ViewPager) findViewById(R.id.kyb_pager);
        tabs = (SlidingTabLayout) findViewById(R.id.kyb_tabs);
        progressBar = (ProgressBar) findViewById(R.id.kyb_progress);

        loadPages();
    }

    /**
     * Body sent: {"method":"getKnowYourBike"}.
     */
    private void loadPages() {
        JSONObject requestObj = new JSONObject();
        try {
            // The request has no data object, only the method name, so the server decides the page
            // list.
            requestObj.put("method", "getKnowYourBike");
        } catch (JSONException e) {
            DebugLog.error("KYB request: " + e.getMessage());
        }
        ServiceApi.requestKnowYourBike("service.php", "getKnowYourBike", requestObj, new Callback<KnowYourBikeModel>() {
            @Override
            public void success(KnowYourBikeModel model, Response response) {
                // The spinner is hidden in both callbacks, so it stops whatever the outcome.
                progressBar.setVisibility(View.GONE);
                // The status is compared ignoring case; any other status or a null item list
                // leaves the screen without tabs.
                if ("T".equalsIgnoreCase(model.getStatus()) && model.getItems() != null) {
                    pager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), model.getItems()));
                    tabs.setDistributeEvenly(true);
                    tabs.setSelectedIndicatorColors(getResources().getColor(R.color.login_button_background));
                    // The adapter and the tab options are set before the tabs are tied to the
                    // pager, so the tabs are built from the loaded items with these settings.
                    tabs.setViewPager(pager);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                DebugLog.error("KYB request failed: " + error.toString());
                // Any further error handling for this activity is left to AppUtils.
                AppUtils.handleRetrofitError(error, KYBActivity.this);
            }
        });
    }

    @Override
    protected void onStart() {
        // The screen name sent here is the class's simple name, and it is sent before
        // super.onStart.
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        setScreenName(getClass().getSimpleName());
        super.onStart();
    }
}
