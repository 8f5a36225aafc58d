package com.evnerex.footprint.uc.galleryviewpager;

import android.content.Context;
import android.graphics.Matrix;

import com.evnerex.footprint.uc.TouchImageView;

/**
 * The zoomable image of a GalleryViewPager page. It tells the pager whether the image is zoomed
 * and whether it touches the left or right edge, where a drag turns the page instead.
 */
public class TouchImageView1 extends TouchImageView {

    public boolean onLeftSide;
    public boolean onRightSide;

    public TouchImageView1(Context context) {
        super(context);
    }

    public boolean pagerCanScroll() {
        return scale <= 1f;
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        onLeftSide = !canScrollHorizontally(-1);
        onRightSide = !canScrollHorizontally(1);
    }
}
