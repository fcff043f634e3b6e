/*
 * Gives a rewards story view vertical scrolling by drag and fling. Touches go to a gesture
 * detector. Its listener scrolls directly on a drag, and on a fling it starts an OverScroller
 * animation held between 0 and getMaxScrollY. computeScroll then steps that animation frame by
 * frame. Each scroll change tells the optional listener whether the end has been reached.
 */
package com.veldevia.android.legacy.controls.loyalty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;

import androidx.core.view.GestureDetectorCompat;

import com.veldevia.android.controls.loyalty.RewardsStoryView;
import com.veldevia.android.legacy.model.LoyaltyStatus;

import java.util.List;

import unnamed.RewardScrollListener;

public class ScrollableRewardsStoryView extends RewardsStoryView {
    public OverScroller scroller;
    public GestureDetectorCompat gestureDetector;

    public boolean scrolling;

    public ScrollableRewardsStoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public final void initialize(){
        scroller = new OverScroller(getContext());

        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation ends, which stops the redraw loop;
        // nothing here sets scrolling back to false.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());

            scrolling = true;

            // Asks for another frame so computeScroll runs again and advances the animation.
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector gets every touch, and because onDown returns true the view keeps receiving
        // the rest of the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    /** Told as the road scrolls whether its end (the benefits) is reached. */
    public RewardScrollListener rewardScrollListener;

    public void setOnRewardScrollListener(RewardScrollListener listener) {
        rewardScrollListener = listener;
    }

    /**
     * Shows the statuses with the one at selectedPosition as the current one; centerSelection
     * steps up from it to the next status (the old screen's congratulation mode).
     */
    public void setStatuses(List<LoyaltyStatus> statuses, int selectedPosition, boolean centerSelection) {
        // The position is turned into that status's id before applyStatuses; a position outside
        // the list throws.
        applyStatuses(statuses, statuses.get(selectedPosition).getId(), centerSelection);
    }

    /** Scrolls to the road's end, where the benefits are. */
    public void scrollToBenefits() {
        // The max is refreshed before it is read, so the distance fits the current content; at
        // scrollY 200 with max 900 the scroll covers 700.
        invalidateMaxScrollY();
        scroller.forceFinished(true);
        scroller.startScroll(0, getScrollY(), 0, getMaxScrollY() - getScrollY());
        postInvalidate();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (rewardScrollListener != null) {
            // This runs on every change, including each animation frame, so the listener can
            // receive the same call many times in a row.
            if (t >= getMaxScrollY()) {
                rewardScrollListener.onHideBenefitsButton();
            } else {
                rewardScrollListener.onShowBenefitsButton();
            }
        }
    }

    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any running fling where it is.
            scroller.forceFinished(true);

            postInvalidate();

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            scroller.forceFinished(true);

            onFlingStart();

            // The velocity is negated so that an upward swipe (negative velocityY) increases
            // scrollY; x stays 0 and y is bounded to 0 through getMaxScrollY.
            scroller.fling(
                    0, getScrollY(),
                    0, (int)-velocityY,
                    0, 0,
                    0, getMaxScrollY());

            postInvalidate();

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is positive when the finger moves up, which scrolls the content up; the
            // cast drops any fractional pixels.
            scrollBy(0, (int)(distanceY));
            scrolling = true;
            return true;
        }
    };
}
