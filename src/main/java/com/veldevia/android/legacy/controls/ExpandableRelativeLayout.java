/*
 * Lets the user drag a layout's height between a minimum and a maximum, then animates it to an
 * edge. onInterceptTouchEvent records where the touch began and takes over the gesture once a
 * scroll is seen. onTouchEvent feeds flingDetector, whose ScrollGestureListener turns drags into
 * moveHeightBy calls and flings into snapToEdge; lifting after a drag also snaps. moveHeightBy
 * clamps to the range, updates expanded, reports to the listener and sets the height, and
 * animateExpansion steps through it too. Heights change only while a HeightChangeListener is set,
 * and touch is ignored until setTouchDisabled(false).
 */
package com.veldevia.android.legacy.controls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;

import com.veldevia.android.R;

/**
 * Relative Layout that can be expanded and collapsed in height.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

	public int minExpandHeight;
	public int maxExpandHeight;
	public boolean touchDisabled;
	public int fullExpandDuration;

	public GestureDetectorCompat flingDetector;
	public GestureDetectorCompat interceptDetector;
	public ScrollGestureListener scrollListener;
	public boolean expanded;
	public HeightChangeListener heightChangeListener;

	public interface HeightChangeListener {
		public void onHeightChanged(int heightDiff, float percent, boolean expanded);
	}

	public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public final void initGestureDetectors() {
		scrollListener = new ScrollGestureListener();
		flingDetector = new GestureDetectorCompat(getContext(), scrollListener);
		interceptDetector = new GestureDetectorCompat(getContext(), getOnInterceptListener());
		// Touch starts disabled; onTouchEvent returns false until setTouchDisabled(false) is
		// called.
		touchDisabled = true;
	}

	/**
	 * Read attributes from custom styleable and assign them
	 */
	public final void readAttributes(Context context, AttributeSet attrs) {
		// The detectors are created here because the constructor calls only this method, and
		// onInterceptTouchEvent needs them from the first touch.
		initGestureDetectors();

		final TypedArray ta = context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.ExpandableRelativeLayout, 0, 0);

		try {
			minExpandHeight = ta.getDimensionPixelSize(
					R.styleable.ExpandableRelativeLayout_minExpandHeight, 0);
			// Defaults are 0 and 100 px for the range and 1500 ms for a full expansion.
			maxExpandHeight = ta.getDimensionPixelSize(
					R.styleable.ExpandableRelativeLayout_maxExpandHeight, 100);
			fullExpandDuration = ta.getInteger(
					R.styleable.ExpandableRelativeLayout_fullExpandDuration,
					1500);
		} finally {
			ta.recycle();
		}
	}

	@NonNull
	private GestureDetector.SimpleOnGestureListener getOnInterceptListener() {
		// Only onScroll returns true, so the detector reports the event as handled, and the layout
		// intercepts, once a drag is recognised as a scroll; plain taps still reach the children.
		return new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return true;
			}
		};
	}

	public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		public float lastTouchY;
		public boolean scrolled;

		public boolean isScrolled() {
			return scrolled;
		}

		public void setLastTouchY(float y) {
			lastTouchY = y;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Clears scrolled at the start of each gesture, so a later ACTION_UP snaps only if
			// this gesture dragged.
			scrolled = false;
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
			snapToEdge();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
			scrolled = true;
			// lastTouchY is set on ACTION_DOWN in onInterceptTouchEvent. A drag upward gives a
			// smaller y and a positive delta, which grows the height. Screen y is used, as the
			// view's own y moves when its height change moves its top.
			int heightDelta = (int) (lastTouchY - e2.getRawY());
			lastTouchY = e2.getRawY();
			moveHeightBy(heightDelta);
			return true;
		}
	}

	private void setHeight(int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = height;
		setLayoutParams(params);
	}

	public void animateExpansion() {
		int endHeight = 0;
		float ratio = 1;

		// Duration scales with the distance above the minimum. With min 100, max 500 and height
		// 300 the ratio is 0.5, so the animation takes 750 ms of the default 1500. At or below the
		// minimum the full duration is used.
		if (getHeight() > minExpandHeight) {
			ratio = (float) (getHeight() - minExpandHeight) / (float) (maxExpandHeight - minExpandHeight);
		}

		// When not expanded, or at the maximum, the target is the opposite edge: max from min,
		// otherwise min. When expanded and between the edges it goes to max. For example, an
		// expanded layout at height 300 animates to 500, while a collapsed one at 300 goes to 100.
		if (!expanded || getHeight() == maxExpandHeight) {
			endHeight = getHeight() == minExpandHeight ? maxExpandHeight
					: minExpandHeight;
		} else {
			endHeight = maxExpandHeight;
		}

		ValueAnimator anim = ValueAnimator.ofInt(getHeight(), endHeight);
		anim.setDuration((int) (ratio * fullExpandDuration));
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				Integer value = (Integer) animator.getAnimatedValue();
				// Steps by the difference through moveHeightBy, so clamping, expanded and the
				// listener are updated on every frame; without a listener the animation changes
				// nothing.
				moveHeightBy(value - getHeight());
			}
		});
		anim.setInterpolator(new DecelerateInterpolator());
		anim.start();
	}

	/**
	 * Snap height to threshold
	 */
	public void snapToEdge() {
		// Posted so the check runs after the pending layout pass, when getHeight reflects the last
		// setHeight; heights already at an edge are left alone.
		post(new Runnable() {

			@Override
			public void run() {
				if (getHeight() != minExpandHeight && getHeight() != maxExpandHeight) {
					animateExpansion();
				}
			}
		});
	}

	/**
	 * Returns the new expanded flag: true when end is above start, false when below, and the given
	 * flag when they are equal. For example, start 300 and end 280 with expand true sets past to
	 * true, so the result is false.
	 */
	public final boolean isPastThreshold(int start, int end, boolean expand) {
		boolean past = false;
		if (expand) {
			if (end < start) {
				past = true;
			}
		} else {
			if (end > start) {
				past = true;
			}
		}

		return past != expand;
	}

	/**
	 * Change the height by heightDelta pixels
	 */
	public void moveHeightBy(int heightDelta) {
		int start = getHeight();
		int end = start + heightDelta;

		if (heightChangeListener != null) {
			// At an edge, moves further that way are dropped, including zero moves; overshoots are
			// cut to the edge and heightDelta is recomputed, so the listener gets the real change.
			// For example, with min 100 and max 500, height 480 and delta 50 give end 500 and
			// delta 20.
			if (start == maxExpandHeight && heightDelta >= 0) {
				return; // can't go further up
			} else if (start == minExpandHeight && heightDelta <= 0) {
				return; // can't go further down
			} else if (end > maxExpandHeight) {
				end = maxExpandHeight;
				heightDelta = end - start;
			} else if (end < minExpandHeight) {
				end = minExpandHeight;
				heightDelta = end - start;
			}

			expanded = isPastThreshold(start, end, expanded);
			// The fraction of the range, 0 at min and 1 at max; with 100, 500 and end 300 it is
			// 0.5.
			float ratio = (float) (end - minExpandHeight) / (float) (maxExpandHeight - minExpandHeight);
			heightChangeListener.onHeightChanged(heightDelta, ratio, expanded);
			setHeight(end);
		}
	}

	public void setTouchDisabled(boolean touchDisabled) {
		this.touchDisabled = touchDisabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Remember where the touch started
		if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN) {
			// Seeds lastTouchY so the first onScroll delta is measured from where the finger went
			// down.
			scrollListener.setLastTouchY(ev.getRawY());
		}

		return interceptDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchDisabled) {
			return false;
		}

		int action = MotionEventCompat.getActionMasked(ev);
		// The detector returns true whenever a listener callback returns true, which
		// ScrollGestureListener does for down, scroll and fling.
		boolean flung = flingDetector.onTouchEvent(ev);

		// A drag released without a fling still settles at an edge; a fling has already snapped
		// from onFling.
		if ((action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) && !flung && scrollListener.isScrolled()) {
			snapToEdge();
			return true;
		}

		return flung;
	}

	public void setHeightChangeListener(HeightChangeListener heightChangeListener) {
		this.heightChangeListener = heightChangeListener;
	}

	/**
	 * Set max expand height and reset the height to the min expand height.
	 */
	public void setMaxExpandHeight(int maxExpandHeight) {
		// Changing the range resets to the minimum height, so the layout starts collapsed under
		// the new maximum; expanded is not changed here.
		this.maxExpandHeight = maxExpandHeight;
		setHeight(minExpandHeight);
	}

	public static int getMinExpandHeight(ExpandableRelativeLayout obj) { return obj.minExpandHeight; }

	public static int getMaxExpandHeight(ExpandableRelativeLayout obj) { return obj.maxExpandHeight; }

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
