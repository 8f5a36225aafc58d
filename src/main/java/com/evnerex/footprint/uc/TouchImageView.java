/*
 * Shows a drawable through a single Matrix that fitImage sets to fit the whole image and centre
 * it, and that gestures then change. Touches go to a ScaleGestureDetector, which pinches through
 * zoom, and a GestureDetector, which drags, handles double taps and forwards taps. Each change
 * goes through applyMatrix, which re-centres or removes gaps using the image's mapped bounds. The
 * scale field follows the zoom relative to the fit, and zoom clamps it to 1 to 4.
 * canScrollHorizontally reads the same bounds so that an enclosing pager knows when the image
 * still has room to pan.
 */
package com.evnerex.footprint.uc;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view and zooms it: pinch between 1x and 4x, drag when
 * zoomed, double tap toggles 2x. Taps also go to the listener set with setOnDoubleTapListener.
 */
public class TouchImageView extends ImageView {

    /**
     * Upper limit of scale; the lower limit of 1 is the fitted size.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Holds the whole transform, fit included, while scale holds only the zoom on top of the fit;
     * fitImage resets both together.
     */
    private final Matrix matrix = new Matrix();
    /** Zoom relative to the fitted image. */
    protected float scale = 1f;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private GestureDetector.OnDoubleTapListener doubleTapListener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix only applies when the scale type is MATRIX.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distance is the previous position minus the current one, so it is
                // negated to move the image with the finger; applyMatrix then undoes any drag that
                // would leave a gap.
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The tap counts as handled only when the outside listener handles it.
                return doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The outside listener gets the double tap first, and the built-in zoom runs only
                // when there is no listener or it returns false.
                if (doubleTapListener == null || !doubleTapListener.onDoubleTap(e)) {
                    // Zoomed in, the factor is 1 / scale, which returns to the fit; at the fit it
                    // is 2 / 1. Example: scale 3 gives a factor of 1/3, so the target is 1.
                    zoom((scale > 1f ? 1f : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return doubleTapListener != null && doubleTapListener.onDoubleTapEvent(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous scale event, and zoom applies it to
                // the running scale around the pinch centre.
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable has new intrinsic dimensions, so the fit is recomputed and the zoom is
        // reset.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a resize also refits and drops any zoom.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a drag can both act on the same motion.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * True while the zoomed image reaches past the view on that side, so a pager leaves the drag
     * to the image.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF bounds = imageBounds();
        if (bounds == null) {
            return false;
        }
        // The 0.5 px margin absorbs float rounding. Example: a left edge at -0.3 counts as
        // touching the view edge, so it returns false.
        return direction < 0 ? bounds.left < -0.5f : bounds.right > getWidth() + 0.5f;
    }

    /** Called from the super constructor too, before the fields exist; the size check covers it. */
    private void fitImage() {
        Drawable d = getDrawable();
        if (getWidth() == 0 || getHeight() == 0 || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The smaller ratio makes the whole image fit. Example: a 1080×1920 view and a 2000×1000
        // image give min(0.54, 1.92) = 0.54, so the image is drawn 1080×540.
        float s = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        matrix.setScale(s, s);
        // Centres the scaled image. In the example above the shift is (0, (1920 − 540) / 2) = (0,
        // 690).
        matrix.postTranslate((getWidth() - dw * s) / 2, (getHeight() - dh * s) / 2);
        scale = 1f;
        setImageMatrix(matrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        // Example: scale 3.5 and factor 1.5 would give 5.25, which clamps to 4, so the applied
        // factor becomes 4 / 3.5 ≈ 1.14.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        // Scaling around the focus keeps the point under the fingers, or under the double tap,
        // fixed on screen.
        matrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the image over the view: centred on an axis where it is smaller, else no gaps. */
    private void applyMatrix() {
        RectF bounds = imageBounds();
        if (bounds == null) {
            return;
        }
        // One translation corrects both axes after any scale or drag.
        matrix.postTranslate(fixTranslation(bounds.left, bounds.right, getWidth()),
                fixTranslation(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float fixTranslation(float start, float end, float size) {
        if (end - start <= size) {
            // Example: an image from 100 to 600 in a 1080 view gives (1080 − 500) / 2 − 100 = 190,
            // so it moves to 290..790 and sits centred.
            return (size - (end - start)) / 2 - start;
        }
        // Only reached when the image is wider than the view, so a gap can sit at one end at most.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    private RectF imageBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // The drawable's intrinsic rectangle mapped through the current matrix gives where the
        // image sits in view pixels.
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }
}
