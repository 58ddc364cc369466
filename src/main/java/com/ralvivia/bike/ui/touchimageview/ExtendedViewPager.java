/*
 * Before the pager claims a horizontal drag, each TouchImageView under it is asked whether it can
 * still pan that way.
 */
package com.ralvivia.bike.ui.touchimageview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager whose drags pan a zoomed TouchImageView until its edge is reached, and only then
 * turn the page.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            // Negating dx turns the drag into the content direction canPan expects, as ViewPager
            // does with canScrollHorizontally.
            return ((TouchImageView) v).canPan(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
