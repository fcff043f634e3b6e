package com.veldevia.android.legacy.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import unnamed.Logger;

/**
 * A pager the user cannot swipe; the code moves it with setCurrentItem, at the speed set by
 * setScrollDuration. Tells its listener once it has been laid out for the first time.
 */
public class NonSwipeableViewPager extends LockableViewPager {

    /**
     * Hears when the pager has its size, so its pages can be looked up.
     */
    public interface OnViewPagerReadyListener {
        void onViewPagerReady();
    }

    private OnViewPagerReadyListener onViewPagerReadyListener;
    private boolean ready;

    public NonSwipeableViewPager(Context context) {
        this(context, null);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSwipeLocked(true);
    }

    public void setOnViewPagerReadyListener(OnViewPagerReadyListener listener) {
        this.onViewPagerReadyListener = listener;
        if (ready && listener != null) {
            listener.onViewPagerReady();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!ready) {
            ready = true;
            if (onViewPagerReadyListener != null) {
                onViewPagerReadyListener.onViewPagerReady();
            }
        }
    }

    /**
     * Page changes made by code take the given time in milliseconds.
     */
    public void setScrollDuration(int durationMillis) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, new FixedDurationScroller(getContext(), durationMillis));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.logException(e);
        }
    }

    private static final class FixedDurationScroller extends Scroller {

        private final int durationMillis;

        FixedDurationScroller(Context context, int durationMillis) {
            super(context, new DecelerateInterpolator());
            this.durationMillis = durationMillis;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, durationMillis);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, durationMillis);
        }
    }
}
