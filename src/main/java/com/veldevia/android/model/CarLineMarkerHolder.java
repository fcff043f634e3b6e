/*
 * Moves one map marker along a point list of length mSize by mJumpFactor points per step, and
 * fades it in near the start and out near the end. Set size, jump factor, duration and marker
 * before initAnimation. Then advance with incrementLocationIndex and call doAlphaAnimation after
 * each step. The two animation flags are flipped by the animator listeners, so doAlphaAnimation
 * does not restart a fade that is already running; removeAnimation drops both animators and their
 * listeners.
 */
package com.veldevia.android.model;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.google.android.gms.maps.model.Marker;

public class CarLineMarkerHolder {
	private Marker marker;
	private int mId;
	private int currentIndex;
	private int mJumpFactor;

	private int mSize;
	private int mDuration;

	private boolean isEnternceAnimation;
	private boolean isExitAnimation;

	private ObjectAnimator animationEnternce;
	private ObjectAnimator animationExit;

	public void setId(int id) {
		mId = id;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public int getNextLocation() {
		// Gives the index one jump ahead, clamped to mSize; index 95, jump 10 and size 100 give
		// 100.
		return (getCurrentIndex() + mJumpFactor < mSize) ? getCurrentIndex() + mJumpFactor : mSize;
	}

	public int incrementLocationIndex() {
		if (currentIndex + mJumpFactor < mSize) {
			currentIndex += mJumpFactor;
			return currentIndex;
		} else {
			// Once the next jump would reach or pass mSize, the index becomes -1 and -1 is
			// returned to mark the end of the list.
			return currentIndex = -1;
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setInitialIndex(int currentIndex) {
		// The start is offset by the jump buffer, so setJumpFactor must be called first; jump 3
		// with an initial index of 5 gives 65.
		this.currentIndex = getJumpBuffer() + currentIndex;
	}

	public void setZeroIndex() {
		this.currentIndex = getJumpBuffer();
	}

	public void setSize(int size) {
		mSize = size;
	}

	public void setJumpFactor(int jumpFactor) {
		mJumpFactor = jumpFactor;
	}

	public void removeAnimation() {
		if (animationEnternce != null) {
			animationEnternce.removeAllListeners();
			animationEnternce.removeAllUpdateListeners();
			animationEnternce = null;
		}
		if (animationExit != null) {
			animationExit.removeAllListeners();
			animationExit.removeAllUpdateListeners();
			animationExit = null;
		}
	}

	public void setAlphaDuration(int duration) {
		mDuration = duration;
	}

	public int getJumpBuffer() {
		// The buffer is twenty jumps, capped at 120 points; jump 3 gives 60, and jump 10 or more
		// gives 120.
		return Math.min(120, mJumpFactor * 20);
	}

	public void doAlphaAnimation() {
		// Fades in only when the marker sits exactly at the buffer start and no entrance fade is
		// running. initAnimation must have run first, or the animators are null.
		if (currentIndex == getJumpBuffer() && isEnternceAnimation == false) {
			animationExit.cancel();
			marker.setAlpha(0);
			marker.setVisible(true);
			animationEnternce.start();
		} else if (currentIndex + getJumpBuffer() > mSize && isExitAnimation == false && marker.isVisible() && marker.getAlpha() == 1) {
			animationEnternce.cancel();
			marker.setAlpha(1);
			animationExit.start();
		}
	}

	public void initAnimation() {
		// The animator drives the marker's alpha property by name, so the marker must be set
		// before this call.
		animationEnternce = ObjectAnimator.ofFloat(marker, "alpha", 0, 1).setDuration(mDuration);
		animationEnternce.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				isEnternceAnimation = false;
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				isEnternceAnimation = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				isEnternceAnimation = false;
			}
		});

		animationExit = ObjectAnimator.ofFloat(marker, "alpha", 1, 0).setDuration(mDuration);
		animationExit.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				isExitAnimation = false;
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				isExitAnimation = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				isExitAnimation = false;
			}
		});
	}

}
