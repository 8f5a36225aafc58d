/*
 * ViewPager that lets the current image view decide when a swipe may change pages. Both touch
 * entry points record the finger-down point and measure the move from it. They then pass the event
 * to ViewPager only when mCurrentView allows paging or has the side flag set that matches the
 * swipe direction. mCurrentView must be assigned before any touch; otherwise the thrown exception
 * is caught and printed, and the event is reported as unhandled.
 */
package com.evnerex.footprint.uc.galleryviewpager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {

    public TouchImageView1 mCurrentView;


    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Shared by both touch methods; reset on every ACTION_DOWN.
     */
    PointF last = null;

    /**
     * Returns the x and y offsets from the last down point for UP and MOVE, and null for every
     * other action; for example, down at x 300 and a move to x 250 give an x offset of -50, a
     * leftward swipe that is forwarded when onRightSide is set.
     */
    private float[] handleMotionEvent(MotionEvent event) {
        float[] difference = null;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                last = new PointF(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF curr = new PointF(event.getX(0), event.getY(0));
                difference = new float[]{curr.x - last.x, curr.y - last.y};
                break;
        }
        return difference;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //如果是Move事件运行到这个方法，则表明没有被拦截
        boolean result = false;
        try {
            // On release ViewPager always sees the event first, so a drag it began can end
            // whichever branch follows.
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                super.onTouchEvent(ev);
            float[] differences = handleMotionEvent(ev);
            if (mCurrentView.pagerCanScroll()) {
                result = super.onTouchEvent(ev);
            } else if (differences != null && mCurrentView.onRightSide && differences[0] < 0.0f) {
                result = super.onTouchEvent(ev);
            } else if (differences != null && mCurrentView.onLeftSide && differences[0] > 0.0f) {
                result = super.onTouchEvent(ev);
            }else if(differences==null&&(mCurrentView.onLeftSide||mCurrentView.onRightSide)){
                result = super.onTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                super.onInterceptTouchEvent(ev);
            // Runs the same down-point bookkeeping as onTouchEvent, so whichever method sees
            // ACTION_DOWN first sets the shared start point.
            float[] differences = handleMotionEvent(ev);
            if (mCurrentView.pagerCanScroll()) {
                result = super.onInterceptTouchEvent(ev);
            } else if (differences != null && mCurrentView.onRightSide && differences[0] < 0.0f) {
                result = super.onInterceptTouchEvent(ev);
            } else if (differences != null && mCurrentView.onLeftSide && differences[0] > 0.0f) {
                result = super.onInterceptTouchEvent(ev);
            }else if(differences==null&&(mCurrentView.onLeftSide||mCurrentView.onRightSide)){
                result = super.onInterceptTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
