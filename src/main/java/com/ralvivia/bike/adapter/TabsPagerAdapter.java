/*
 * Runs a fixed four-tab pager over gallery data. Each tab index maps to a fragment type and to the
 * matching section of getGallery(), passed as the serializable "TAB_DATA" argument. The titles
 * array sets both the tab count and the tab order, so it has to stay aligned with the switch cases
 * in getItem.
 */
package com.ralvivia.bike.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ralvivia.bike.fragment.ExteriorImagesFragment;
import com.ralvivia.bike.fragment.GalleryFragment;
import com.ralvivia.bike.fragment.InteriorImagesFragment;
import com.ralvivia.bike.fragment.YoutubeFragment;
import com.ralvivia.bike.model.GalleryApiModel;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Index i titles the tab that getItem builds for case i, for example index 1 is "Angle Shots"
     * for ExteriorImagesFragment.
     */
    private String[] titles = {"Wallpapers", "Angle Shots", "Feature Shots", "Videos"};
    private GalleryApiModel data;
    /**
     * Reassigned on every getItem call and used only within that call.
     */
    private Bundle bundle;

    public TabsPagerAdapter(FragmentManager fm, GalleryApiModel data) {
        super(fm);
        this.data = data;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int index) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position. An
        // index outside 0 to 3 returns null.
        Fragment frag = null;
        switch (index) {
            case 0:
                frag = new GalleryFragment();
                bundle = new Bundle();
                // Needs data and data.getGallery() to be non-null.
                bundle.putSerializable("TAB_DATA", data.getGallery().getWallpaper());
                frag.setArguments(bundle);
                break;
            case 1:
                frag = new ExteriorImagesFragment();
                bundle = new Bundle();
                bundle.putSerializable("TAB_DATA", data.getGallery().getAngleShots());
                frag.setArguments(bundle);
                break;
            case 2:
                frag = new InteriorImagesFragment();
                bundle = new Bundle();
                bundle.putSerializable("TAB_DATA", data.getGallery().getFeatureShots());
                frag.setArguments(bundle);
                break;
            case 3:
                frag = new YoutubeFragment();
                bundle = new Bundle();
                bundle.putSerializable("TAB_DATA", data.getGallery().getVideo());
                frag.setArguments(bundle);
                break;
        }

        return frag;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Delegates unchanged to the base class.
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
