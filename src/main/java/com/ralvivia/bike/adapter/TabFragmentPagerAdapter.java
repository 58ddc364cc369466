/*
 * Supplies one KybTabFragment per KnowYourBikeItem, built from the item's page URL, and uses the
 * item's heading as the tab title. FragmentStatePagerAdapter keeps fragments near the current page
 * and saves the state of the others.
 */
package com.ralvivia.bike.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralvivia.bike.fragment.KybTabFragment;
import com.ralvivia.bike.model.KnowYourBikeModel;

import java.util.ArrayList;

public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<KnowYourBikeModel.KnowYourBikeItem> tabs;

    int count;

    public TabFragmentPagerAdapter(FragmentManager fm, ArrayList<KnowYourBikeModel.KnowYourBikeItem> items) {
        super(fm);
        // The count is fixed at construction, so items added to or removed from the list later do
        // not change getCount.
        count = items.size();
        tabs = items;
    }

    @Override
    public Fragment getItem(int position) {
        return KybTabFragment.newInstance(tabs.get(position).getPageUrl());
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getHeading();
    }
}
