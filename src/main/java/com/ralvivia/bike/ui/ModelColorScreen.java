/*
 * Fills a drawer activity with a colour picker. onCreate inflates the layout and sends one colour
 * request; on success, the callback appends the regular colours and then the special-edition
 * colours to colors, and calls showColors. showColors builds the row's layout manager and adapter,
 * then selects the first swatch through onPositionSelected, the PositionListener callback that
 * also handles later picks. Selecting a swatch sets the name, loads the bike image with Glide and
 * scrolls the row, so it relies on showColors having created layoutManager. The progress bar is
 * hidden whether the request succeeds or fails.
 */
package com.ralvivia.bike.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvivia.bike.R;
import com.ralvivia.bike.adapter.ColorAdapter;
import com.ralvivia.bike.callback.PositionListener;
import com.ralvivia.bike.model.ColorApiModel;
import com.ralvivia.bike.model.ColorModel;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Colour options: a centred horizontal row of swatches (regular colours, then special editions)
 * above the bike image of the selected colour.
 */
public class ModelColorScreen extends DrawerNavActivity implements PositionListener {

    private RecyclerView colorList;
    /**
     * Null until showColors runs after a good response.
     */
    private CustomLayoutManager layoutManager;
    private ImageView bikeImage;
    private TextView colorName;
    private ProgressBar progressBar;
    /**
     * The adapter gets this same list, so positions passed to onPositionSelected index into it.
     */
    private ArrayList<ColorModel> colors = new ArrayList<ColorModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_model_color, container);
        setToolbarTitle(getString(R.string.app_name));

        colorList = (RecyclerView) findViewById(R.id.color_list);
        bikeImage = (ImageView) findViewById(R.id.color_bike_image);
        colorName = (TextView) findViewById(R.id.color_name);
        progressBar = (ProgressBar) findViewById(R.id.color_progress);

        // Runs after the view lookups, because the callbacks touch progressBar and the list.
        loadColors();
    }

    /**
     * Body sent: {"method":"getColor"}.
     */
    private void loadColors() {
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("method", "getColor");
        } catch (JSONException e) {
            // A failure here is only logged; the request below is still sent.
            DebugLog.error("Color request: " + e.getMessage());
        }
        ServiceApi.requestColor("service.php", "getColor", requestObj, new Callback<ColorApiModel>() {
            @Override
            public void success(ColorApiModel model, Response response) {
                progressBar.setVisibility(View.GONE);
                // Status is compared ignoring case. Any other status, or a null colour list, just
                // hides the spinner and shows nothing.
                if ("T".equalsIgnoreCase(model.getStatus()) && model.getColors() != null) {
                    colors.addAll(model.getColors());
                    // Special editions are optional and always follow the regular colours.
                    if (model.getSpecialEditionModels() != null) {
                        colors.addAll(model.getSpecialEditionModels());
                    }
                    showColors();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                DebugLog.error("Color request failed: " + error.toString());
                AppUtils.handleRetrofitError(error, ModelColorScreen.this);
            }
        });
    }

    /**
     * A swatch is a quarter of the screen wide, so about four show with the selected one centred.
     */
    private void showColors() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080-pixel-wide screen gives 270-pixel swatches.
        int itemWidth = screenWidth / 4;
        layoutManager = new CustomLayoutManager(this, screenWidth, itemWidth);
        colorList.setLayoutManager(layoutManager);
        colorList.setAdapter(new ColorAdapter(this, colors, itemWidth));
        // An empty list gets no selection, since colors.get(0) would throw.
        if (!colors.isEmpty()) {
            onPositionSelected(0);
        }
    }

    @Override
    public void onPositionSelected(int position) {
        ColorModel color = colors.get(position);
        colorName.setText(color.getColorsName());
        Glide.with(this).load(color.getImageUrl())
                .placeholder(R.drawable.ic_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(bikeImage);
        // Offset 0 puts the item at the manager's left padding, which centres it.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    protected void onStart() {
        // Reports the screen under its simple class name before the base onStart runs.
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        setScreenName(getClass().getSimpleName());
        super.onStart();
    }
}
