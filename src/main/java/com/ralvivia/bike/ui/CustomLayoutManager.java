/*
 * Horizontal LinearLayoutManager whose equal left and right padding centre an item of the given
 * width inside a container of the given width.
 */
package com.ralvivia.bike.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomLayoutManager extends LinearLayoutManager {

    private int containerWidth;
    private int itemWidth;

    public CustomLayoutManager(Context context, int containerW, int itemW) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
        containerWidth = containerW;
        itemWidth = itemW;
    }

    @Override
    public int getPaddingLeft() {
        // A 1080-wide container and a 600-wide item give 540 − 300 = 240 on each side; an item
        // wider than the container gives negative padding.
        return Math.round(containerWidth / 2f - itemWidth / 2f);
    }

    @Override
    public int getPaddingRight() {
        return getPaddingLeft();
    }
}
