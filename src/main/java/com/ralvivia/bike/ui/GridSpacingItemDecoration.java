/*
 * Sets the gap around each RecyclerView grid item so that columns sit flush with both edges and
 * are split by a fixed spacing. Each item's offsets are worked out from its adapter position and
 * the parent width on every layout pass.
 */
package com.ralvivia.bike.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean isLeftColumn = false;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: width 1000, spacing 20 and 3 spans give (1000 − 40) / 3 = 320 per item.
        // emptySpace is then 1000 / 3 − 320 = 333 − 320 = 13, the amount each cell must give up.
        int spanHorizontalSpacing = (int) (((float)parent.getWidth() - (float)spacing * (float)(spanCount - 1)) / spanCount);
        int emptySpace = parent.getWidth() / spanCount - spanHorizontalSpacing;

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        // The first row gets no top offset and later rows get the full spacing. Bottom is always
        // zero.
        if (position<spanCount) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }

        // Continuing the example: the edge columns get 0 and 13, and the middle column gets 7 on
        // each side. Items are therefore 320, 319 and 320 wide, and both gaps are 13 + 7 = 20.
        if (position % spanCount == 0) {
            //Left column
            outRect.left = 0;
            outRect.right = emptySpace;
            isLeftColumn = true;
        } else if ((position+1) % spanCount ==0) {
            isLeftColumn = false;
            outRect.right = 0;
            outRect.left = emptySpace;

        } else if (position % spanCount == 1) {
            // Next to the left column, whichever item was measured before
            isLeftColumn = false;
            outRect.left = spacing - emptySpace;
            if ((position+2) % spanCount == 0) {
                outRect.right = spacing - emptySpace;
            } else {
                outRect.right = spacing / 2;
            }
        } else if ((position+2) % spanCount ==0) {
            isLeftColumn = false;
            outRect.left = spacing / 2;
            outRect.right = spacing - emptySpace;
        } else {
            isLeftColumn = false;
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
        outRect.bottom = 0;

    }
}
