/*
 * Serves a list of image paths as pages and reports when the primary page changes. ViewPager calls
 * setPrimaryItem whenever it settles its pages. The adapter compares the position with the last
 * one it saw and calls the listener only on a change. Page views come from subclasses, and
 * isViewFromObject requires the object returned for each page to be that page's view.
 */
package com.evnerex.footprint.uc.galleryviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a list of image paths. Subclasses build the pages; this tells the listener when
 * another page becomes the primary one.
 */
public class BasePagerAdapter extends PagerAdapter {

    protected final List<String> mResources;
    /**
     * Starting at -1 means the first primary page, position 0 included, is always reported.
     */
    private int mCurrentPosition = -1;
    private OnItemChangeListener mOnItemChangeListener;

    public BasePagerAdapter(Context context, List<String> resources) {
        this.mResources = resources;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // setPrimaryItem can be called repeatedly for the same position, so this keeps the
        // listener to one call per change.
        if (mCurrentPosition == position) {
            return;
        }
        mCurrentPosition = position;
        if (mOnItemChangeListener != null) {
            mOnItemChangeListener.onItemChange(position);
        }
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity test, so a subclass's instantiateItem must return the very view it added to the
        // container.
        return view == object;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }

    public interface OnItemChangeListener {
        void onItemChange(int currentPosition);
    }
}
