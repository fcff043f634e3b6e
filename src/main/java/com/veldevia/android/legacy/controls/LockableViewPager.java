/*
 * A ViewPager whose page swiping can be switched off with setSwipeLocked.
 */
package com.veldevia.android.legacy.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LockableViewPager extends ViewPager {

    public boolean swipeLocked = false;

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeLocked(boolean locked) {
        this.swipeLocked = locked;
    }

    public boolean getSwipeLocked() {
        return this.swipeLocked;
    }


    @Override
    public boolean canScrollHorizontally(int direction) {
        // While locked, the pager reports that it cannot scroll and refuses both to intercept and
        // to handle touches, so events go to its children and parents; the current page stays
        // where it is.
        if (swipeLocked)
            return false;
        else
            return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.swipeLocked ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.swipeLocked ? false : super.onInterceptTouchEvent(event);
    }


}
