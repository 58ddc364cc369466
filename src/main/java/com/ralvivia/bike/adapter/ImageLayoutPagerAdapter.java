/*
 * Shows each mood image as a ViewPager page. instantiateItem inflates a page layout, loads the
 * image URL into it with Glide and adds it to the pager. The returned view is the page key:
 * isViewFromObject matches it by identity and destroyItem removes it.
 */
package com.ralvivia.bike.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.Crashlytics;
import com.ralvivia.bike.R;
import com.ralvivia.bike.model.HomeApiModel2.MoodImage;
import com.ralvivia.bike.util.DebugLog;

import java.util.ArrayList;

/**
 * Custom pager adapter for mood images
 */
public class ImageLayoutPagerAdapter extends PagerAdapter {

    private ArrayList<MoodImage> images;
    private Activity activity;

    public ImageLayoutPagerAdapter(Activity context, ArrayList<MoodImage> images) {
        this.images = images;
        this.activity = context;
        // Calls toString on the list, so the constructor needs a non-null list. getCount also
        // relies on this.
        DebugLog.error("List data ", images.toString());
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    //Destroy the items from pager
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    //Instantiate items in the layout
    @Override
    public Object instantiateItem(ViewGroup parent, final int position) {
        View layout = null;
        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated with no parent, so the root's layout attributes are not applied and addView
            // uses the container's default params.
            layout = inflater.inflate(R.layout.image_layout, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.imageItem);
            Glide.with(activity).load(images.get(position).getImage())
                    .placeholder(R.drawable.ic_placeholder)
                    .dontTransform().dontAnimate()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);

            parent.addView(layout);
        } catch (Exception e) {
            // After a failure, the returned key may be null or a view that was never added to the
            // pager.
            Crashlytics.logException(e);
        }

        return layout;
    }

    /**
     * Unlike getCount, this treats a null list as zero images.
     */
    public int imageCount() {
        return (images != null ? images.size() : 0);
    }
}
