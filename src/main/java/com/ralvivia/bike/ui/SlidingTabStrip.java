package com.ralvivia.bike.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A {@link android.widget.LinearLayout} which handles the custom visuals of the
 * {@link com.ralvivia.bike.ui.SlidingTabLayout}
 */
class SlidingTabStrip extends LinearLayout {

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final IndicatorColors defaultColorizer;

    private SlidingTabLayout.TabColorizer customColorizer;

    private int selectedPosition;
    private float positionOffset;


    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; this is needed for the indicator and the border
        // to be drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int themeForegroundColor = outValue.data;

        // Alpha 0x26 is 38 of 255, about 15% opacity of the theme foreground color.
        final int bottomBorderColor = applyAlpha(themeForegroundColor, (byte) 0x26);

        defaultColorizer = new IndicatorColors();
        defaultColorizer.setIndicatorColors(0xFF33B5E5);

        // 0 * density is always 0, so the bottom border rectangle drawn in onDraw has zero height.
        bottomBorderThickness = (int) (0 * density);

        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        // A thickness of 3 dp in pixels: at density 2.0 it is 6 px. The cast truncates fractions.
        selectedIndicatorThickness = (int) (3 * density);
        selectedIndicatorPaint = new Paint();

    }

    /**
     * Set the custom {@link com.ralvivia.bike.ui.SlidingTabLayout.TabColorizer} to be used.
     * <p/>
     * If you only require simple customization of the indicator color, you can use
     * {@link #setDefaultIndicatorColors(int...)}
     */
    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors are treated as a
     * circular array. Providing one color will mean that all tabs are indicated with the same color.
     */
    void setDefaultIndicatorColors(int... colors) {
        // Clearing the custom colorizer makes onDraw fall back to these colors.
        customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    /**
     * positionOffset is the fraction of the way toward the tab at position + 1.
     */
    void setIndicatorPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null
                ? customColorizer
                : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must be a valid child index, because getChildAt returns null when
            // it is out of range.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getTabColor(selectedPosition);

            // Interpolation applies only when a next tab exists; on the last tab the offset is
            // ignored.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getTabColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The offset weights the next tab's color. At 0.25 the result is 25% next
                    // color and 75% current color.
                    color = blendColors(nextColor, color, positionOffset);
                }

                View nextTitle = getChildAt(selectedPosition + 1);
                // With left 0, next left 200 and offset 0.25: 0.25 * 200 + 0.75 * 0 = 50.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);

            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int applyAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        // Channels are truncated, and the result is always fully opaque because Color.rgb sets
        // alpha to 255.
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static class IndicatorColors implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;

        @Override
        public final int getTabColor(int position) {
            // Colors repeat in a cycle: with 3 colors, position 4 uses index 1. At least one color
            // must be set.
            return indicatorColors[position % indicatorColors.length];
        }

        /**
         * Set the indicator color
         */
        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }
    }
}
