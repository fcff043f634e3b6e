/*
 * Scrolls a rewards story vertically by touch. Touch events go to a gesture detector: a drag moves
 * the view with scrollBy, and a fling starts an OverScroller that computeScroll then follows frame
 * by frame. A new touch stops any running fling. The scrolled flag is set by any drag or fling
 * step and read through wasScrolled.
 */
package com.veldevia.android.controls.loyalty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;

import androidx.core.view.GestureDetectorCompat;

/**
 * Rewards story view that scrolls vertically by touch and fling.
 */

public class ScrollableRewardsStoryView extends RewardsStoryView {


    private OverScroller scroller;

    private GestureDetectorCompat gestureDetector;
    private boolean scrolled;

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Stops a running fling so that a new touch holds the story in place.
            scroller.forceFinished(true);
            postInvalidate();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is positive when the finger moves up, so the content scrolls down by the
            // same amount.
            scrollBy(0, (int) distanceY);
            scrolled = true;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            scroller.forceFinished(true);
            onFlingStart();
            // The velocity is negated so that an upward fling, which has a negative velocityY,
            // raises scrollY; the y range runs from 0 to getMaxScrollY.
            scroller.fling(0, getScrollY(), 0, (int) -velocityY, 0, 0, 0, getMaxScrollY());
            postInvalidate();
            return true;
        }
    };

    public ScrollableRewardsStoryView(Context context) {
        super(context);
        init();
    }

    public ScrollableRewardsStoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollableRewardsStoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** Whether the user has scrolled or flung the story. */
    public boolean wasScrolled() {
        return scrolled;
    }

    private void init() {
        scroller = new OverScroller(getContext());
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
    }

    @Override
    public void computeScroll() {
        // This returns true while a fling runs, and postInvalidate triggers the next computeScroll
        // until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            scrolled = true;
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDown returns true, so the detector receives the rest of each gesture.
        return gestureDetector.onTouchEvent(event);
    }
}
