/*
 * Shows a four-tab photo and video gallery in which a radio group and a view pager are kept in
 * step through the shared selectedTab index. onCreate reads the starting tab from the "TAB" intent
 * extra. It then fills the pager from the locally cached JSON when the DATA_SYNCED preference is
 * set, or else from a getGallery server request, and setupPager runs only once gallery is
 * non-null. Checking a radio moves the pager, and swiping the pager checks the matching radio.
 * makeRequestToImageProcessing sends a like or dislike and passes the returned count to the
 * current tab's fragment through onActivityResult.
 */
package com.ralvivia.bike.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ralvivia.bike.ApplicationController;
import com.ralvivia.bike.R;
import com.ralvivia.bike.adapter.TabsPagerAdapter;
import com.ralvivia.bike.model.CountModel;
import com.ralvivia.bike.model.GalleryApiModel;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.PreferenceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GalleryActivity2 extends DrawerNavActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    private TabsPagerAdapter pagerAdapter;
    private RadioGroup tabGroup;
    private ViewPager galleryPager;
    private RelativeLayout progressHolder;

    /**
     * Index of the current tab, 0 to 3; written by both tab listeners and read when the pager is
     * built and when a like request picks its type and target fragment.
     */
    private int selectedTab = 0;

    private RadioButton tab1Button;
    private RadioButton tab2Button;
    private RadioButton tab3Button;
    private RadioButton tab4Button;

    /**
     * Gallery data that backs the pager adapter, kept across recreation under the "GALLERY_LIST"
     * key.
     */
    private GalleryApiModel gallery;
    private int lastTab = 0;
    private ArrayList<String> imageList = new ArrayList<String>();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable accepts this field, so GalleryApiModel must implement Serializable.
        outState.putSerializable("GALLERY_LIST", gallery);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so it replaces the gallery set there, but an adapter
        // already built keeps the model it was given.
        gallery = (GalleryApiModel) savedInstanceState.getSerializable("GALLERY_LIST");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the screen into the container view supplied by DrawerNavActivity instead of
        // calling setContentView.
        getLayoutInflater().inflate(R.layout.activity_model_gallery_screen_modify_revamp, container);
        progressHolder = (RelativeLayout) findViewById(R.id.progressbarHolder);
        tabGroup = (RadioGroup) findViewById(R.id.np_pd_photogallery_tabs);
        tabGroup.setOnCheckedChangeListener(this);

        // Defaults to tab 0; a value outside 0 to 3 matches no case below, so no radio gets
        // checked.
        selectedTab = getIntent().getIntExtra("TAB", 0);

        galleryPager = (ViewPager) findViewById(R.id.galleryPager);
        tab1Button = (RadioButton) findViewById(R.id.tab1);
        tab2Button = (RadioButton) findViewById(R.id.tab2);
        tab3Button = (RadioButton) findViewById(R.id.tab3);
        tab4Button = (RadioButton) findViewById(R.id.tab4);

        // A restored gallery is not bound to the pager here. The pager is only filled in setupPager,
        // after the cached or server load below, which may replace it.
        if (savedInstanceState != null) {
            gallery = (GalleryApiModel) savedInstanceState.getSerializable("GALLERY_LIST");
        }

        // The checked-change listener is already registered, so this also runs onCheckedChanged,
        // whose setCurrentItem meets a pager that has no adapter yet; setupPager applies
        // selectedTab again once data exists.
        switch (selectedTab) {
            case 0:
                tab1Button.setChecked(true);
                break;
            case 1:
                tab2Button.setChecked(true);
                break;
            case 2:
                tab3Button.setChecked(true);
                break;
            case 3:
                tab4Button.setChecked(true);
                break;
            default:
                break;
        }

        // When no sync has happened, the progress overlay stays visible until the server callback
        // hides it.
        boolean isDataSynced = PreferenceUtils.getBoolean(ApplicationController.getAppInstance(), "DATA_SYNCED", false);
        if (isDataSynced) {
            progressHolder.setVisibility(View.GONE);
            loadCachedGallery();
        } else {
            loadGallery();
        }

        disableMenuItem(R.id.navigation_gallery);
    }


    /**
     * isLike is the image's current state, so "true" sends DISLIKE and anything else sends LIKE;
     * for example, "true" on tab 2 builds flag DISLIKE with type video. JSONException from put
     * propagates to the caller.
     */
    public void makeRequestToImageProcessing(final int position, String isLike, String imageId) throws Exception {
        final LoadingDialog loadingDialog = new LoadingDialog(GalleryActivity2.this);
        loadingDialog.show();

        JSONObject requestObject = new JSONObject();
        JSONObject jsonDataObject = new JSONObject();

        jsonDataObject.put("user_id", AppUtils.getLoginDetail(getApplicationContext()));
        DebugLog.debug("Hornet-Consumer", isLike + "   IS LKE");
        if (isLike.equalsIgnoreCase("true")) {
            jsonDataObject.put("flag", "DISLIKE");
        } else {
            jsonDataObject.put("flag", "LIKE");
        }
        // Tab index 2 is the only tab treated as video; the id always goes under "image_id".
        if (selectedTab != 2) {
            jsonDataObject.put("type", "image");
            jsonDataObject.put("image_id", imageId);
        } else {
            jsonDataObject.put("type", "video");
            jsonDataObject.put("image_id", imageId);
        }
        requestObject.put("data", jsonDataObject);
        try {
            requestObject.put("method", "processImage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceApi.requestImageProcessing("service.php", "processImage", requestObject, new Callback() {

            @Override
            public void failure(RetrofitError retrofitError) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                AppUtils.handleRetrofitError(retrofitError, GalleryActivity2.this);
            }

            @Override
            public void success(Object apiResponse, Response response) {
                // The response object is cast to CountModel, so ServiceApi must deliver that type
                // for this call.
                onImageProcessed((CountModel) apiResponse, response);
            }

            public void onImageProcessed(CountModel countModel, Response response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // The tab's grid takes the new count and flips the like mark the way it does for a
                // change reported by the detail screen.
                if (countModel.getStatus().equalsIgnoreCase("T")) {
                    // Finds the page by the "android:switcher:<pagerId>:<position>" tag that
                    // FragmentPagerAdapter gives its pages, using selectedTab as it is when the
                    // reply arrives.
                    Fragment tab = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.galleryPager + ":" + selectedTab);
                    // Request code 200 with STATUS, POS and COUNT extras is what the tab fragment
                    // reads to update the item at the given position.
                    tab.onActivityResult(200, RESULT_OK, new Intent().putExtra("STATUS", "true").putExtra("POS", position).putExtra("COUNT", countModel.getCount()));
                }

            }
        });

    }

    // Shows the cached gallery, or loads it from the server when none is stored.
    private void loadCachedGallery() {
        // Gson returns null for null JSON, so an empty cache entry leads to the server load below.
        gallery = new Gson().fromJson(ApplicationController.getLeadDatabase().getData("gallery_page"),
                GalleryApiModel.class);
        if (gallery != null) {
            try {
                this.setupPager();
            } catch (Exception e) {
                // A setup failure is only logged, which leaves the pager without an adapter.
                Crashlytics.log(Log.ERROR, "Gallery Screen", e.getMessage());
            }

        } else {
            loadGallery();
        }
    }

    /**
     * Sends {"method":"getGallery","data":{"user_id":...}} and builds the pager from the reply on
     * the main thread.
     */
    private void loadGallery() {
        DebugLog.debug("Hornet-Consumer", "loading data from server");
        JSONObject galleryRequest = new JSONObject();
        try {

            galleryRequest.put("method", "getGallery");
            JSONObject jsonDataObject=new JSONObject();
            jsonDataObject.put("user_id",AppUtils.getLoginDetail(getApplicationContext()));
            galleryRequest.put("data",jsonDataObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServiceApi.requestGallery("service.php", "getGallery", galleryRequest, new Callback() {
            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure the overlay is hidden and the pager stays empty; nothing retries.
                progressHolder.setVisibility(View.GONE);
                AppUtils.handleRetrofitError(retrofitError, GalleryActivity2.this);
                Crashlytics.log(Log.ERROR, "Gallery Screen", retrofitError.getMessage() + " | " + retrofitError.getKind());
            }

            @Override
            public void success(Object apiResponse, Response response) {
                onGalleryLoaded((GalleryApiModel) apiResponse, response);
            }

            public void onGalleryLoaded(GalleryApiModel gallery, Response response) {
                progressHolder.setVisibility(View.GONE);
                // The callback parameter shadows the field, hence the qualified assignment.
                GalleryActivity2.this.gallery = gallery;

                try {
                    setupPager();
                } catch (Exception e) {
                    Crashlytics.log(Log.DEBUG, "Gallery Screen", e.getMessage());
                }
            }
        });
    }

    /**
     * Does nothing when gallery is null; each call creates a fresh adapter over the current model.
     */
    private void setupPager() throws Exception {

        if (gallery != null) {
            pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), gallery);
            galleryPager.setAdapter(pagerAdapter);
            galleryPager.setCurrentItem(selectedTab);
            // A limit of 3 with four tabs keeps every page alive, so the fragment lookup in the
            // like callback can find any tab.
            galleryPager.setOffscreenPageLimit(3);
            // The listener is attached after setCurrentItem, so the initial selection does not
            // reach onPageSelected.
            galleryPager.setOnPageChangeListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnParam = false;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                AppUtils.overrideTransition(this,"back");
                returnParam = true;
                break;
            default:
                returnParam = super.onOptionsItemSelected(item);
                break;
        }

        return returnParam;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the activity handles itself; the
        // action bar is shown in portrait and hidden otherwise.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        RadioButton rb = (RadioButton) this.findViewById(i);
        rb.setChecked(true);

        // Maps the checked radio's view id to a tab index; an unknown id keeps the previous index.
        switch (i) {
            case R.id.tab1:
                selectedTab = 0;
                break;
            case R.id.tab2:
                selectedTab = 1;
                break;
            case R.id.tab3:
                selectedTab = 2;
                break;
            // This case falls through into the empty default, which has no effect.
            case R.id.tab4:
                selectedTab = 3;
            default:
                //do nothing
                break;
        }
        // The page change then runs onPageSelected, which re-checks the radio that is already
        // checked; a radio that is already checked does not notify again, so the two listeners do
        // not loop.
        galleryPager.setCurrentItem(selectedTab);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        // do nothing
    }

    @Override
    public void onPageSelected(int i) {
        // A swipe updates the shared index before the matching radio is checked.
        selectedTab = i;

        switch (i) {
            case 0:
                tab1Button.setChecked(true);
                break;
            case 1:
                tab2Button.setChecked(true);
                break;
            case 2:
                tab3Button.setChecked(true);
                break;
            case 3:
                tab4Button.setChecked(true);
                break;
            default:
                //do nothing
                break;
        }

        galleryPager.setCurrentItem(selectedTab);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // do nothing
    }


    @Override
    public void onStart() {
        // Reports the screen by class simple name before the superclass start runs.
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
        // Applies the back transition after the superclass has finished the activity.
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
