/*
 * Compares the features of one main model with several other models through two image pagers and
 * two spinners. Data is read from JSON cached under "compare_page" in the lead database when the
 * "DATA_SYNCED" preference is true, and otherwise from a "getCompareList" request; both paths end
 * in populateCompare. The main pager and the feature spinner choose a feature, while the compare
 * pager shows that same feature's image from each compared model, and the car spinner picks among
 * those models. Listeners keep each pager and its spinner in step and send an analytics event for
 * every swipe or tap.
 */
package com.ralvivia.bike.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralvivia.bike.ApplicationController;
import com.ralvivia.bike.R;
import com.ralvivia.bike.adapter.SpinnerItemAdapter;
import com.ralvivia.bike.config2.LeadDatabaseHelper;
import com.ralvivia.bike.model.CompareApiModel;
import com.ralvivia.bike.model.CompareModel;
import com.ralvivia.bike.model.KeyImageModel;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.PreferenceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CompareActivity extends DrawerNavActivity {

    /**
     * The main pager shows the main model's features, one per page, and the compare pager shows
     * the compared models, one per page.
     */
    private ViewPager kwidPager, comparePager;
    private PagerImageAdapter mainAdapter, compareAdapter;
    private Spinner featureSpinner, carSpinner;


    /**
     * mainList holds one image per feature of the main model, in feature order.
     */
    private ArrayList<String> mainList;
    private ArrayList<String> secondList;
    /**
     * compareNames is flattened model by model, each model's feature images in turn, so an image
     * sits at modelIndex × featureCount + featureIndex.
     */
    private ArrayList<String> compareNames;
    /**
     * The number of compared models, derived in populateViews from the two list sizes.
     */
    private int compareCount = 0;
    private RelativeLayout progressHolder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_compare, container);
        setToolbarTitle(getString(R.string.app_name));

        progressHolder = (RelativeLayout) findViewById(R.id.progressbarHolder);

        kwidPager = (ViewPager) findViewById(R.id.kwidPager);
        comparePager = (ViewPager) findViewById(R.id.comparePager);
        featureSpinner = (Spinner) findViewById(R.id.kwidFeature);
        carSpinner = (Spinner) findViewById(R.id.carName);

        // Falls back to false when the preference is not set, so the first run fetches from the
        // network.
        boolean isDataSynced = PreferenceUtils.getBoolean(getApplicationContext(),"DATA_SYNCED",false);
        if(isDataSynced){
            progressHolder.setVisibility(View.GONE);
            loadCachedCompare();
        } else {
            requestCompareList();
        }

    }

    private void loadCachedCompare() {

        Gson gson = new Gson();
        LeadDatabaseHelper leadDatabase = ApplicationController.getLeadDatabase();
        String jsonString = leadDatabase.getData("compare_page");
        // Uses the same CompareApiModel shape as the network response, so both sources go through
        // populateCompare.
        CompareApiModel cmApi = gson.fromJson(jsonString,CompareApiModel.class);
        populateCompare(cmApi);

    }


    private void requestCompareList() {

        JSONObject mainJson = new JSONObject();
        try {

            mainJson.put("method", "getCompareList");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServiceApi.requestCompare("service.php", "getCompareList", mainJson, new retrofit.Callback() {
            @Override
            public void success(Object o, Response response) {
                handleCompareResponse((CompareApiModel) o, response);
            }

            public void handleCompareResponse(CompareApiModel model, Response response) {
                progressHolder.setVisibility(View.GONE);
                // Hides the overlay and logs the model before building the views.
                DebugLog.error("Compare Data Model ", model.toString());
                populateCompare(model);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure only removes the overlay, leaving both pagers and spinners empty.
                DebugLog.error("Gallery Request failed ", error.toString());
                progressHolder.setVisibility(View.GONE);
            }
        });
    }

    private void populateCompare(CompareApiModel compareApi) {

        // Only populateViews runs inside the try; any exception it throws is reported with a short
        // toast instead of crashing the screen.
        CompareApiModel.CompareData data = compareApi.getCompareData();
        CompareModel parentModal= data.getParentModel();
        ArrayList<CompareModel> compareList = data.getCompareModels();

        try{
            populateViews(parentModal,compareList);
        } catch (Exception e){
            Toast.makeText(getApplicationContext(),"Error In Resp",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Takes count elements from cList, starting at start and stepping by listSize. With 3 features
     * and 2 models, cList is [m1f0, m1f1, m1f2, m2f0, m2f1, m2f2], and start 1 reads indexes 1 and
     * 4, giving [m1f1, m2f1]. Every model must list the same features in the same order as the
     * main model, or the slice picks wrong images or runs past the end.
     */
    private ArrayList<String> sliceFeatureValues(int start, int count, ArrayList<String> cList, int listSize) {
        ArrayList<String> slicedList = new ArrayList<>();
        int index = start;
        int slideCount = 0;
        while (slideCount < count){
            slicedList.add(cList.get(index));
            index += listSize;
            slideCount++;
        }

        return slicedList;
    }


    private void populateViews(CompareModel parentModal, ArrayList<CompareModel> compareList) {

        //Populate Model values
        ArrayList<KeyImageModel> parentArray = parentModal.getFeatures();

        mainList = new ArrayList<String>();
        ArrayList<String> featureNames = new ArrayList<>();

        // Feature keys feed the feature spinner and images feed the main pager, so spinner
        // position and page index match.
        for(int i =0;i<parentArray.size();i++){
            mainList.add(parentArray.get(i).getImage());
            featureNames.add(parentArray.get(i).getKey());
        }

        //Populate Compare Values
        ArrayList<String> carNames = new ArrayList<>();
        compareNames = new ArrayList<String>();

        for(int i=0;i<compareList.size();i++){

            CompareModel cMod = compareList.get(i);

            ArrayList<KeyImageModel> carValue = cMod.getFeatures();
            // Car names are added in the same order as the models' images in compareNames, so
            // compare pager page i and spinner item i refer to the same model.
            carNames.add(cMod.getModelName());

            for(int j=0;j<carValue.size();j++){
                KeyImageModel comparedModel = carValue.get(j);
                compareNames.add(comparedModel.getImage());
            }

        }

        // Integer division: 6 compare images over 3 features gives 2 models. An empty feature list
        // divides by zero, and the exception reaches the toast in populateCompare.
        int compareArraySize = compareNames.size()/mainList.size();
        compareCount = compareArraySize;
        // The compare pager starts on feature 0, matching the main pager's first page.
        secondList = sliceFeatureValues(0,compareCount,compareNames,mainList.size());

        mainAdapter = new PagerImageAdapter(mainList, this, "MAIN_ADAPTER");
        compareAdapter = new PagerImageAdapter(secondList, this, "COMPARE_ADAPTER");
        kwidPager.setAdapter(mainAdapter);
        comparePager.setAdapter(compareAdapter);


        SpinnerItemAdapter featureAdapter =  new SpinnerItemAdapter(this,featureNames,"MAIN_ADAPTER");
        SpinnerItemAdapter carAdapter =  new SpinnerItemAdapter(this,carNames,"COMPARE_ADAPTER");

        featureSpinner.setAdapter(featureAdapter);
        carSpinner.setAdapter(carAdapter);

        kwidPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the compare slice for the newly selected feature; setItems notifies the
                // adapter, and because getItemPosition returns POSITION_NONE every compare page is
                // rebuilt with the new images.
                secondList = sliceFeatureValues(position,compareCount,compareNames,mainList.size());
                compareAdapter.setItems(secondList);
                // Keeps the spinner in step; its listener then finds the pager already on that
                // index and does not move it again.
                featureSpinner.setSelection(position);
                DebugLog.error("Second List ",secondList.toString());
                trackEvent("CATEGORY_COMPARE_SCREEN","SWIPE_CHANGE_FEATURE", (String)featureSpinner.getSelectedItem());

            }
        });

        comparePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                // The compare pager's position is the model index, which is also the position of
                // that model in the car spinner.
                carSpinner.setSelection(position);
                trackEvent("CATEGORY_COMPARE_SCREEN","SWIPE_CHANGE_BIKE", (String)carSpinner.getSelectedItem() );

            }
        });

        featureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The guard stops a spinner change and a page change from driving each other in a
                // loop.
                if(i != kwidPager.getCurrentItem()){
                    kwidPager.setCurrentItem(i);
                }

                trackEvent("CATEGORY_COMPARE_SCREEN","TAP_CHANGE_FEATURE", (String)adapterView.getAdapter().getItem(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        carSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same guard for the car spinner and the compare pager.
                if(i != comparePager.getCurrentItem()){
                    comparePager.setCurrentItem(i);
                }

                trackEvent("CATEGORY_COMPARE_SCREEN","TAP_CHANGE_BIKE", (String)adapterView.getAdapter().getItem(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    @Override
    public void onStart() {
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        setScreenName(getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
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


    /**
     * Each page is an inflated pager_imageview whose image is loaded by Glide from the string at
     * that position.
     */
    private class PagerImageAdapter extends PagerAdapter{


        private ArrayList<String> items;
        private LayoutInflater inflater;
        private Context context;
        private String adapterTag;

        public PagerImageAdapter(ArrayList<String> items, Context context, String adapterTag) {
            this.items= items;
            // Gets the inflater from the enclosing activity rather than from the context argument.
            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.adapterTag = adapterTag;


        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.pager_imageview, container, false);


            ImageView  image=(ImageView)view.findViewById(R.id.image);

            // Loads without animation or transformation and shows a placeholder until the image
            // arrives; DiskCacheStrategy.SOURCE keeps the original download in the disk cache.
            Glide.with(context)
                    .load(items.get(position))
                    .fitCenter()
                    .dontAnimate()
                    .dontTransform()
                    .placeholder(R.drawable.ic_placeholder)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(image);

            container.addView(view);

            return view;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        // Always recreate the pages when the data changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The cast requires the root of pager_imageview to be the ImageView itself, since the
            // object returned by instantiateItem is that root view.
            return view == ((ImageView) o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

        /**
         * Replaces the whole list and tells the pager to rebuild, which is how a feature change
         * reaches the compare pager.
         */
        public void setItems(ArrayList<String> items){
            this.items = items;
            notifyDataSetChanged();
        }

    }
}
