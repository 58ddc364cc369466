/*
 * Provides zoomable images for a ViewPager. Each page is a new TouchImageView built in code,
 * loaded through AppUtils.loadImage with a placeholder, fitted to center, tagged with its position
 * and added to the container. The view itself is the page key, matched by identity and removed in
 * destroyItem.
 */
package com.ralvivia.bike.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvivia.bike.R;
import com.ralvivia.bike.model.ImageModel;
import com.ralvivia.bike.ui.touchimageview.TouchImageView;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;

import java.util.ArrayList;

public class TouchImagePagerAdapter extends PagerAdapter {

    private ArrayList<ImageModel> items;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Holds the most recently created page. Because the pager builds neighboring pages ahead of
     * time, this is not necessarily the visible one.
     */
    private TouchImageView currentView;

    public TouchImagePagerAdapter(Context context, ArrayList<ImageModel> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DebugLog.error("Hornet-Consumer", "image pager adapter");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        currentView = new TouchImageView(container.getContext());
        // Uses the application context, so the load is not tied to the activity's lifecycle.
        AppUtils.loadImage(context.getApplicationContext(), items.get(position).getUrl(), currentView, R.drawable.ic_placeholder);
        currentView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Gives each page a tag that can be looked up with findViewWithTag, for example "Image_2"
        // for position 2.
        currentView.setTag("Image_"+position);
        container.addView(currentView);

        return currentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
