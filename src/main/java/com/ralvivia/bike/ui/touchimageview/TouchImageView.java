/*
 * A scale detector turns pinches into zoom calls, and one-finger moves are handled here as pans;
 * both edit the shared matrix, which keepInside clamps before setImageMatrix installs it. The
 * first zoom from scale 1 copies the current image matrix and scale type and switches to MATRIX;
 * zooming back to 1 restores that scale type. ExtendedViewPager uses canPan to choose between
 * panning and paging.
 */
package com.ralvivia.bike.ui.touchimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that zooms with a pinch (up to MAX_SCALE times its fitted size) and, while zoomed,
 * pans with one finger inside the image's edges. Back at its fitted size it shows its own
 * scale type again.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private ScaleType fittedScaleType;
    /**
     * Kept between 1 and MAX_SCALE by zoom's clamp.
     */
    private float scale = 1f;
    private float lastX, lastY;
    /**
     * Set when the finger count changes, so the next one-finger move only takes a new start.
     */
    private boolean newDrag;

    public TouchImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            // After a finger goes down or up, lastX and lastY may belong to another finger or an
            // earlier gesture, so the next move only records a start.
            newDrag = true;
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > 1f) {
            if (!newDrag) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                keepInside();
            }
            newDrag = false;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * Whether a zoomed image still has hidden content on the side a drag would bring in:
     * direction as in View.canScrollHorizontally (negative: to the left).
     */
    public boolean canPan(int direction) {
        if (scale <= 1f) {
            return false;
        }
        RectF bounds = imageBounds();
        // Example: an image spanning -200 to 1400 in a 1080-wide view gives true both ways, since
        // left < 0 and 1400 > 1080.
        return direction < 0 ? bounds.left < 0 : bounds.right > getWidth();
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // Starting from the matrix the fitted scale type produced keeps the image from jumping
        // when MATRIX takes over.
        if (scale == 1f) {
            fittedScaleType = getScaleType();
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Example: at scale 3 the factor is held between 1/3 and 4/3, so a pinch factor of 1.5
        // becomes 4/3 and scale lands on 4.
        factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
        scale *= factor;
        if (scale <= 1f) {
            scale = 1f;
            setScaleType(fittedScaleType);
            return;
        }
        matrix.postScale(factor, factor, focusX, focusY);
        keepInside();
    }

    /**
     * Moves the image so that it covers the view along each axis where it is larger than the
     * view, and is centred along each axis where it is smaller.
     */
    private void keepInside() {
        RectF bounds = imageBounds();
        matrix.postTranslate(shift(bounds.left, bounds.right, getWidth()),
                shift(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * Examples for a 1000-pixel view: 100..600 is shorter, so (1000 - 600 - 100) / 2 = 150 centres
     * it; 50..1450 gets -50; -600..800 gets 200, bringing its right edge to 1000.
     */
    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - end - start) / 2;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private RectF imageBounds() {
        RectF bounds = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }
}
