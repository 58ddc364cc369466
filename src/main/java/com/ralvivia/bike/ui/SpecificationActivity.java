/*
 * Shows the first variant of a stored specification as a vertical list. onCreate places its layout
 * into the drawer container and wires a LinearLayoutManager and a SpecificationAdapter. The
 * adapter is fed by loadSpecification, which reads JSON saved under the "specification" key and
 * parses it with Gson. Any failure in that chain is reported to Crashlytics and leaves the list
 * without an adapter.
 */
package com.ralvivia.bike.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ralvivia.bike.ApplicationController;
import com.ralvivia.bike.R;
import com.ralvivia.bike.adapter.SpecificationAdapter;
import com.ralvivia.bike.model.SpecificationApiModel;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.DebugLog;

import java.util.List;

public class SpecificationActivity extends DrawerNavActivity {


    // The Recyclerview
    RecyclerView specsList;

    RecyclerView.LayoutManager layoutManager;
    SpecificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the content of the activity inside the parent
        getLayoutInflater().inflate(R.layout.activity_specification, container);
        setToolbarTitle(getString(R.string.app_name));

        specsList = (RecyclerView) findViewById(R.id.specs_list);
        specsList.setHasFixedSize(true);

             // This replaces the title set just above, so the compare title is the one shown.
             setToolbarTitle(getResources().getString(R.string.activity_title_compare));

             try {
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            specsList.setLayoutManager(layoutManager);

            adapter = new SpecificationAdapter(this, loadSpecification());
            specsList.setAdapter(adapter);
        } catch (Exception e) {
            // report to Crashlytics
            Crashlytics.logException(e);
        }
    }


    /**
     * Parses the stored JSON and returns only the first variant. Null JSON makes Gson return null,
     * and an empty variant list makes get(0) throw. Both exceptions reach the catch in onCreate.
     */
    private SpecificationApiModel.SpecificationVariant loadSpecification() {
        String jsonString = ApplicationController.getLeadDatabase().getData("specification");
                DebugLog.error("SpecificationActivity",jsonString);

        Gson gson = new Gson();

        SpecificationApiModel specificationApiModel = gson.fromJson(jsonString, SpecificationApiModel.class);
        // get model
        List<SpecificationApiModel.SpecificationVariant> mList = specificationApiModel.getVariants();
        SpecificationApiModel.SpecificationVariant mSelectedVariantObj = mList.get(0);
        return mSelectedVariantObj;
    }

    @Override
    protected void onStart() {
        // The screen name is recorded for analytics and for the drawer base before super.onStart
        // runs.
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        setScreenName(getClass().getSimpleName());
        super.onStart();
    }
}
