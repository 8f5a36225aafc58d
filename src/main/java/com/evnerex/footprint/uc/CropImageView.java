/*
 * The crop frame is kept in view coordinates. It is reset to empty whenever the drawable, the view
 * size or the crop mode changes. initFrame rebuilds it lazily on the next onDraw or
 * getCroppedBitmap call, and touches are ignored until that has happened. imageRect recomputes the
 * drawn image bounds from the image matrix and padding on every call; moving and resizing clamp
 * the frame inside those bounds, and getCroppedBitmap maps the frame back through the inverted
 * matrix.
 */
package com.evnerex.footprint.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image with a crop frame of a fixed aspect ratio over it. Dragging inside the frame
 * moves it, dragging a corner resizes it; getCroppedBitmap cuts that part out of the bitmap.
 */
public class CropImageView extends ImageView {

    /**
     * The ratio is width divided by height; 1:1 is the only mode defined.
     */
    public enum CropMode {
        RATIO_1_1(1f);

        final float ratio;

        CropMode(float ratio) {
            this.ratio = ratio;
        }
    }

    /**
     * ACTION_DOWN picks the touch mode, and later MOVE events act on it.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2;

    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is 24dp in pixels. It sets the corner hit distance, the corner dot size (a quarter of
     * it) and the minimum frame width (twice it).
     */
    private final float handleSize;
    private float ratio = 1f;
    private int touchMode = NONE;
    /**
     * lastX and lastY hold the previous touch point, for per-event drag deltas. anchorX and
     * anchorY hold the fixed corner opposite the one being dragged. dirX and dirY are +1 or -1,
     * giving the side of the anchor the dragged corner lies on.
     */
    private float lastX, lastY, anchorX, anchorY, dirX, dirY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleSize = 24 * getResources().getDisplayMetrics().density;
    }

    public void setCropMode(CropMode mode) {
        ratio = mode.ratio;
        // An empty frame makes the next draw rebuild it, centred, at the new ratio.
        frame.setEmpty();
        invalidate();
    }

    /** Runs from the super constructor too, before the frame exists. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (frame != null) {
            frame.setEmpty();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The image's place in the view depends on the view size, so the old frame no longer lines
        // up. The next draw rebuilds it.
        frame.setEmpty();
    }

    public Bitmap getCroppedBitmap() {
        Drawable d = getDrawable();
        RectF image = imageRect();
        // Returns null when the drawable is not bitmap-backed or has no drawn area.
        if (!(d instanceof BitmapDrawable) || image == null) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        // No draw may have happened since the last reset, so the default frame is built here if it
        // is empty.
        if (frame.isEmpty()) {
            initFrame(image);
        }
        Matrix inverse = new Matrix();
        // Removing the padding moves the frame into image-matrix space. The inverse matrix then
        // maps it back to the drawable's intrinsic units.
        getImageMatrix().invert(inverse);
        RectF r = new RectF(frame);
        r.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(r);
        // These convert intrinsic units to bitmap pixels, which differ when the drawable is
        // density-scaled. For example, with a bitmap 1000 wide and an intrinsic width of 500, sx
        // is 2, so a frame left edge at 100 becomes pixel 200.
        float sx = (float) bitmap.getWidth() / d.getIntrinsicWidth();
        float sy = (float) bitmap.getHeight() / d.getIntrinsicHeight();
        int left = Math.max(0, Math.round(r.left * sx));
        int top = Math.max(0, Math.round(r.top * sy));
        // Clamps the crop to the bitmap. For example, with a bitmap 1000 wide, left at 900 and a
        // mapped width of 150, the width becomes 100.
        int width = Math.min(bitmap.getWidth() - left, Math.round(r.width() * sx));
        int height = Math.min(bitmap.getHeight() - top, Math.round(r.height() * sy));
        // createBitmap rejects zero or negative sizes, so such crops return null instead.
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF image = imageRect();
        if (image == null) {
            return;
        }
        if (frame.isEmpty()) {
            initFrame(image);
        }
        paint.setStyle(Paint.Style.FILL);
        // This is a translucent black. The four rectangles cover the image outside the frame: a
        // full-width band above, a full-width band below, and side strips only between frame.top
        // and frame.bottom, so no area is darkened twice.
        paint.setColor(0x99000000);
        canvas.drawRect(image.left, image.top, image.right, frame.top, paint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, paint);
        paint.setColor(0xFFFFFFFF);
        // For example, at density 2 the handle is 48px, so each dot has radius 12 and the outline
        // is 6px wide.
        float radius = handleSize / 4;
        canvas.drawCircle(frame.left, frame.top, radius, paint);
        canvas.drawCircle(frame.right, frame.top, radius, paint);
        canvas.drawCircle(frame.left, frame.bottom, radius, paint);
        canvas.drawCircle(frame.right, frame.bottom, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 2);
        canvas.drawRect(frame, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF image = imageRect();
        // Returning false takes no gesture when there is no image or the frame has not been built
        // yet.
        if (image == null || frame.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean nearLeft = Math.abs(x - frame.left) < handleSize;
                boolean nearRight = Math.abs(x - frame.right) < handleSize;
                boolean nearTop = Math.abs(y - frame.top) < handleSize;
                boolean nearBottom = Math.abs(y - frame.bottom) < handleSize;
                // A corner counts as hit when the touch is near both a vertical and a horizontal
                // edge. This is checked before the inside test, so a touch near a corner inside
                // the frame resizes rather than moves. The anchor is the diagonally opposite
                // corner.
                if ((nearLeft || nearRight) && (nearTop || nearBottom)) {
                    touchMode = RESIZE;
                    dirX = nearRight ? 1 : -1;
                    dirY = nearBottom ? 1 : -1;
                    anchorX = nearRight ? frame.left : frame.right;
                    anchorY = nearBottom ? frame.top : frame.bottom;
                } else if (frame.contains(x, y)) {
                    touchMode = MOVE;
                } else {
                    touchMode = NONE;
                    // Returning false on ACTION_DOWN means the rest of this gesture is not
                    // delivered here.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    // Clamps the drag so the frame stops at the image edge. For example, with
                    // image.left 0, frame.left 10, image.right 300, frame.right 250 and a drag of
                    // -30, dx is max(-10, min(50, -30)) = -10.
                    float dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, x - lastX));
                    float dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else if (touchMode == RESIZE) {
                    resize(image, x, y);
                }
                invalidate();
                break;
            default:
                // Any other action, such as up, cancel or a second finger going down, ends the
                // drag.
                touchMode = NONE;
                break;
        }
        // Stored after every handled event, so each MOVE delta is measured from the previous event
        // rather than from ACTION_DOWN.
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves the dragged corner to the finger, keeping the ratio, a minimum size and the image. */
    private void resize(RectF image, float x, float y) {
        float minWidth = handleSize * 2;
        // The largest width that fits is the smaller of the horizontal room from the anchor to the
        // image edge and the vertical room times the ratio.
        float maxWidth = Math.min(dirX > 0 ? image.right - anchorX : anchorX - image.left,
                (dirY > 0 ? image.bottom - anchorY : anchorY - image.top) * ratio);
        // Follows whichever axis the finger has moved further along, expressed as a width. The
        // result is negative when the finger has crossed past the anchor.
        float width = Math.max((x - anchorX) * dirX, (y - anchorY) * dirY * ratio);
        // The inner min keeps the lower bound from exceeding maxWidth when the anchor is near an
        // edge. For example, with ratio 1, anchor (100,100), dir (1,1), image right 300 and bottom
        // 250, and the finger at (220,180): maxWidth is min(200,150) = 150 and width is
        // max(120,80) = 120, so the frame becomes (100,100,220,220).
        width = Math.min(maxWidth, Math.max(Math.min(minWidth, maxWidth), width));
        float height = width / ratio;
        float endX = anchorX + dirX * width;
        float endY = anchorY + dirY * height;
        // Sorting the coordinates with min and max keeps the rectangle ordered whichever corner is
        // being dragged.
        frame.set(Math.min(anchorX, endX), Math.min(anchorY, endY), Math.max(anchorX, endX), Math.max(anchorY, endY));
    }

    /** The largest frame of the ratio that fits, shrunk to 80% and centred on the image. */
    private void initFrame(RectF image) {
        float width = image.width();
        float height = image.height();
        // For example, a 400x200 image at ratio 1 has 2 > 1, so the width becomes 200; after
        // scaling by 0.8 the frame is 160x160.
        if (width / height > ratio) {
            width = height * ratio;
        } else {
            height = width / ratio;
        }
        width *= 0.8f;
        height *= 0.8f;
        frame.set(image.centerX() - width / 2, image.centerY() - height / 2,
                image.centerX() + width / 2, image.centerY() + height / 2);
    }

    /** Where the image is drawn in this view, or null without one. */
    private RectF imageRect() {
        Drawable d = getDrawable();
        // A drawable with no intrinsic size reports -1, so there is nothing to map.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The image matrix, which includes the scale type, gives the drawn bounds inside the
        // padding; offsetting by the padding turns them into view coordinates.
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r.isEmpty() ? null : r;
    }
}
