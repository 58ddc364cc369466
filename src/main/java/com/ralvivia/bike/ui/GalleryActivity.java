/*
 * Fetches gallery data from the server each time the activity is created and shows it as tabs in a
 * ViewPager with a TabLayout; it also sends like and dislike requests for single items.
 * loadGallery posts a JSON body with the method name and the logged-in user's id, and on success
 * stores the result in gallery and calls setupPager. currentTab starts from the "TAB" intent
 * extra, picks the first page shown, then follows page selection. It also decides the item type
 * sent by makeRequestToImageProcessing.
 */
package com.ralvivia.bike.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.ralvivia.bike.R;
import com.ralvivia.bike.adapter.TabsPagerAdapter;
import com.ralvivia.bike.model.CountModel;
import com.ralvivia.bike.model.GalleryApiModel;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GalleryActivity extends DrawerNavActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private TabsPagerAdapter pagerAdapter;

    private GalleryApiModel gallery;

    private RelativeLayout progressHolder;

    /**
     * Holds the index of the selected tab; makeRequestToImageProcessing treats tab 2 as video.
     */
    private int currentTab = 0;



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("GALLERY_LIST",gallery);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        gallery = (GalleryApiModel) savedInstanceState.getSerializable("GALLERY_LIST");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_gallery, container);
        setToolbarTitle(getString(R.string.app_name));
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        progressHolder = (RelativeLayout) findViewById(R.id.progressbarHolder);


        // Defaults to 0 when the intent has no "TAB" extra.
        currentTab = getIntent().getIntExtra("TAB", 0);
        if(savedInstanceState != null){
            gallery =(GalleryApiModel) savedInstanceState.getSerializable("GALLERY_LIST");
        }

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);


        // Runs even when gallery was restored; the pager is built only after the request answers.
        loadGallery();

    }

    private void loadGallery(){
        DebugLog.debug("Hornet-Consumer", "loading data from server");
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("method", "getGallery");
            JSONObject requestData = new JSONObject();
            requestData.put("user_id", AppUtils.getLoginDetail(getApplicationContext()));
            requestObj.put("data", requestData);
        }catch (JSONException je){
            Crashlytics.logException(je);
        }
        ServiceApi.requestGallery("service.php", "getGallery", requestObj, new Callback() {

            @Override
            public void success(Object responseObje, Response response) {
                // The Callback is raw, so the response object is cast to the gallery model.
                onGalleryLoaded((GalleryApiModel) responseObje, response);
            }

            public void onGalleryLoaded(GalleryApiModel responseObject, Response response) {
                progressHolder.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                gallery = responseObject;
                try {
                    // Exceptions from setupPager are reported rather than thrown out of the
                    // network callback.
                    setupPager();
                }catch (Exception e){
                    Crashlytics.logException(e);
                }
            }


            @Override
            public void failure(RetrofitError error) {
                progressHolder.setVisibility(View.GONE);
                // The failure is only logged, and no retry follows.
                DebugLog.error("Error while fetching gallery:" + error.toString());
            }
        });


    }

    /**
     * Does nothing while gallery is null. The page listener is attached after setCurrentItem, so
     * the initial selection is not tracked by onPageSelected.
     */
    private void setupPager() throws Exception{
        if(gallery != null) {
            pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), gallery);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentTab);
            viewPager.setOnPageChangeListener(this);
            // The TabLayout builds its tabs from the adapter's pages.
            tabLayout.setupWithViewPager(viewPager);

        }
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        // The action bar is shown only in portrait; this runs only for configuration changes the
        // activity handles itself.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
        super.onConfigurationChanged(config);
    }


    /**
     * Sends a LIKE or a DISLIKE for one item. An isLike of "true", in any case, sends DISLIKE, and
     * anything else sends LIKE. The type is "video" when currentTab is 2 and "image" otherwise,
     * with the id always under image_id. A JSONException from the puts before the request escapes
     * to the caller.
     */
    public void makeRequestToImageProcessing(int pos,String isLike,String imageId) throws Exception{

        final LoadingDialog loadingDialog = new LoadingDialog(GalleryActivity.this);
        loadingDialog.show();
        JSONObject requestObj = new JSONObject();
        JSONObject requestData = new JSONObject();
        requestData.put("user_id",AppUtils.getLoginDetail(getApplicationContext()));
        DebugLog.debug("Hornet-Consumer",isLike+"   IS LKE");
        // An item that is already liked gets toggled back
        if(isLike.equalsIgnoreCase("true"))
            requestData.put("flag","DISLIKE");
        else
            requestData.put("flag","LIKE");
        // For example, tabs 0 and 1 send type "image", and tab 2 sends "video".
        if(currentTab != 2) {
            requestData.put("type", "image");
            requestData.put("image_id",imageId);
        }else {
            requestData.put("type", "video");
            requestData.put("image_id",imageId);
        }
        requestObj.put("data",requestData);
        try {
            requestObj.put("method", "processImage");
        } catch (JSONException je) {
            je.printStackTrace();
        }

        ServiceApi.requestImageProcessing("service.php", "processImage", requestObj, new Callback() {

            @Override
            public void success(Object responseObje, Response response) {
                onImageProcessed((CountModel) responseObje, response);
            }

            public void onImageProcessed(CountModel responseObject, Response response) {

                // The dialog is dismissed on both the success and failure paths.
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                if (responseObject.getStatus().equalsIgnoreCase("T"))
                {

                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Error reporting for the failed request is handled in AppUtils.
                AppUtils.handleRetrofitError(error, GalleryActivity.this);
            }
        });


    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored first, so onTabSwitched and the analytics label read the new index.
        currentTab = position;
        switch (position){


            default:
                onTabSwitched();
                trackEvent("CATEGORY_GALLERY_SCREEN","TAP_GALLERY_TAB_CHANGED",String.valueOf(currentTab));
                viewPager.setCurrentItem(currentTab);
                break;
        }
    }

    /**
     * Each tab's fragment keeps its own content, so a switch only needs to be logged.
     */
    private void onTabSwitched() {
        DebugLog.debug("Hornet-Consumer", "gallery tab switched to " + currentTab);
    }

    @Override
    public void onPageScrollStateChanged(int i) {


    }

    @Override
    public void onStart() {
        // Reports the screen to analytics under the simple class name before the base onStart
        // runs.
        AnalyticsTracker.sendScreen(this.getClass().getSimpleName());
        setScreenName(this.getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.overrideTransition(this,"back");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
