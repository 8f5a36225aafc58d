/*
 * A Glide bitmap transformation that paints the source through a clamped shader onto a bitmap of
 * the same size, drawn as a rounded rectangle inset by margin. The constructor fixes radius,
 * margin and corner type. transform uses them to choose between rounding every corner or only the
 * top ones. getId folds all three values into Glide's cache key, so instances with different
 * settings do not share cached results.
 */
package com.evnerex.footprint.utils.GlideUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of an image, inset by margin pixels on every side.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Chooses which corners transform rounds: all four, or only the two top ones.
     */
    public enum CornerType {
        ALL, TOP
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The output keeps the source size, and the requested outWidth and outHeight are not used.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps each source pixel to the same coordinates on the output, so the margin
        // area is simply left undrawn rather than the image being scaled into it.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        float right = width - margin;
        float bottom = height - margin;
        if (cornerType == CornerType.TOP) {
            // Round only the top: a rounded strip, then square corners below it.
            canvas.drawRoundRect(new RectF(margin, margin, right, margin + radius * 2), radius, radius, paint);
            // The plain rectangle starts halfway down the rounded strip and covers the strip's
            // bottom rounded corners, so only the top ones show. With a margin of 10 and a radius
            // of 8, the strip spans y 10 to 26 and the rectangle spans y 18 down to the bottom
            // inset.
            canvas.drawRect(new RectF(margin, margin + radius, right, bottom), paint);
        } else {
            canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ", cornerType="
                + cornerType + ")";
    }
}
