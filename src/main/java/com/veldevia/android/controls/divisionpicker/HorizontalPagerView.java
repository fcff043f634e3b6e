/*
 * Pages through children that are each one view-width wide by moving the view's own horizontal
 * scroll offset, so page n sits at scrollX n times the width. onInterceptTouchEvent takes the
 * gesture from the children once the finger moves sideways past the touch slop. onTouchEvent then
 * drags the offset and, on release, picks a page from the fling velocity or the nearest page.
 * setCurrentScreen is the one place that changes currentScreen and notifies the listener. Animated
 * moves run through the Scroller, which computeScroll advances frame by frame.
 */
package com.veldevia.android.controls.divisionpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A row of pages, each as wide as the view, that shows one page at a time. A horizontal swipe
 * moves to the next or previous page (a fast fling or more than half a page), and the view snaps
 * to the page it lands on; {@link OnScreenSwitchListener} hears of each page that becomes current.
 * The pages are the view's children, laid out side by side (LinearLayout, horizontal).
 */
public class HorizontalPagerView extends LinearLayout {

    /** Hears of the page that became current. */
    public interface OnScreenSwitchListener {
        void onScreenSwitched(int screen);
    }

    /**
     * Pixels per second, matching computeCurrentVelocity(1000) in onTouchEvent; this is not scaled
     * by density.
     */
    private static final int SNAP_VELOCITY = 1000;
    private static final int SNAP_DURATION_MS = 300;

    private final Scroller scroller;
    /**
     * Distance in pixels a finger must move sideways before the pager takes the gesture from its
     * children.
     */
    private final int touchSlop;
    /**
     * Obtained on the first touch event of a gesture, then recycled and set to null on up or
     * cancel.
     */
    private VelocityTracker velocityTracker;
    private OnScreenSwitchListener onScreenSwitchListener;
    private int currentScreen;
    /**
     * Shared by onInterceptTouchEvent and onTouchEvent, so a drag starts from the point where
     * interception began.
     */
    private float lastMotionX;
    private boolean dragging;

    public HorizontalPagerView(Context context) {
        this(context, null);
    }

    public HorizontalPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
        this.onScreenSwitchListener = listener;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Makes the page at the index current (clamped to the pages there are), scrolling to it with
     * an animation or at once.
     */
    public void setCurrentScreen(int screen, boolean animate) {
        // Clamps into the child range: with 3 children, 5 becomes 2 and -1 becomes 0; with no
        // children the target is 0.
        int target = Math.max(0, Math.min(screen, Math.max(getChildCount() - 1, 0)));
        // Page 2 at width 1080 gives 2160; before layout the width is 0, and onSizeChanged later
        // scrolls to the right page.
        int targetX = target * getWidth();
        // Stops a snap still running so the new one starts from the current scroll offset.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (animate) {
            scroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, SNAP_DURATION_MS);
            // Requests a frame, so computeScroll runs and moves the view along the Scroller's
            // path.
            postInvalidateOnAnimation();
        } else {
            scrollTo(targetX, 0);
        }
        // The listener fires at once, before an animated scroll has finished, and only when the
        // index actually changes.
        boolean changed = target != currentScreen;
        currentScreen = target;
        if (changed && onScreenSwitchListener != null) {
            onScreenSwitchListener.onScreenSwitched(target);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width decides page offsets, so a height-only change keeps the scroll position.
        if (w == oldw) {
            return;
        }
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // Keeps the same page in view: page 1 at a new width of 1920 is scrolled to 1920.
        scrollTo(currentScreen * w, 0);
    }

    @Override
    public void computeScroll() {
        // Returns true while an animation runs; each frame scrolls to the computed point and asks
        // for the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                // A touch during a running snap is taken at once, so the user can catch the moving
                // page.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                    dragging = true;
                    // Resetting here makes the first drag delta count from the slop point, not
                    // from the down point.
                    lastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // True sends the rest of the gesture to onTouchEvent, and the children receive a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = ev.getX();
                // Claiming the down event makes the remaining events of the gesture come here.
                return true;
            case MotionEvent.ACTION_MOVE: {
                // The finger moving left from 300 to 280 gives 20, scrolling the pages 20 px to
                // the right.
                int deltaX = (int) (lastMotionX - ev.getX());
                lastMotionX = ev.getX();
                // Left edge of the last page: 3 pages at width 1080 give 2160, so dragging cannot
                // go past either end.
                int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
                int newX = Math.max(0, Math.min(getScrollX() + deltaX, maxX));
                scrollTo(newX, 0);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                // Keeps the division below from dividing by zero before the view is laid out.
                int width = Math.max(getWidth(), 1);
                int target;
                // Positive velocity means the finger moved right, which goes back a page. The
                // fling is counted from currentScreen, so it moves at most one page.
                if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                    target = currentScreen - 1;
                } else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                    target = currentScreen + 1;
                } else {
                    // Nearest page by the left edge: at width 1080, scrollX 600 gives (600 + 540)
                    // / 1080 = 1, and scrollX 500 gives 0.
                    target = (getScrollX() + width / 2) / width;
                }
                // Cancel snaps the same way as up, so an interrupted drag never leaves the view
                // between pages.
                setCurrentScreen(target, true);
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }
}
