package com.evnerex.footprint.uc;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of zoomable images. A zoomed TouchImageView keeps horizontal drags for itself through
 * canScrollHorizontally, which ViewPager asks before it takes a drag; at the image edge the
 * pager turns the page.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
