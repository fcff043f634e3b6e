/*
 * Plays a short intro animation on three images, a middle one and two side ones, then cross-fades
 * each from an icon to a picture. initAnimation, which needs the fragment's view, finds the
 * images, sets their starting scale and visibility and calls startAnimation, which runs every
 * scale step and the margin step inside one AnimatorSet. When that set ends,
 * initRealImageAnimation starts the middle cross-fade and posts the side ones on a Handler.
 * stopAnimation, run on detach, ends both animators and drops the Handler's pending posts.
 */
package com.veldevia.android.fragments.splitfare;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;

public class AnimationFragment extends BaseFragment {
	private ImageView mImageMiddle;
	private ImageView mImageLeft;
	private ImageView mImageRight;
	/**
	 * Created in initAnimation and set to null by stopAnimation; it runs the delayed side
	 * cross-fades.
	 */
	private Handler postDelayed;

	/**
	 * The whole intro sequence, kept so stopAnimation can end it.
	 */
	private AnimatorSet animatorSet;
	/**
	 * Also played inside animatorSet, but kept here so stopAnimation can end it directly.
	 */
	private ValueAnimator marginAnimator;
	private int marginValue;

	private static int DELAY_ANIMATION_DURATION = 500;
	private static int MIDDLE_ANIMATION_DURATION = 425;
	private static int MARGIN_ANIMATION_DURATION = 300;
	private static int TRANSITION_ANIMATION_DURATION = 400;

	/**
	 * Multiplies every duration and delay: at 1 timings are as written, at 2 they double.
	 */
	private static int MAKE_IT_SLOW = 1;


	@Override
	public void onDetach() {
		super.onDetach();
		stopAnimation();
	}

	protected void stopAnimation(){

		if (marginAnimator != null){
			// Listeners are removed before end(), because end() would otherwise fire
			// onAnimationEnd and start the cross-fade on a detached fragment.
			marginAnimator.removeAllListeners();
			marginAnimator.end();
			marginAnimator.cancel();
		}

		if (animatorSet != null){
			animatorSet.removeAllListeners();
			animatorSet.end();
			animatorSet.cancel();
		}

		if (postDelayed != null){
			// Drops any side cross-fade still waiting to run.
			postDelayed.removeCallbacksAndMessages(null);
			postDelayed = null;
		}
	}

	protected void initAnimation() {
		postDelayed = new Handler();
		mImageMiddle = (ImageView) getView().findViewById(R.id.image_middle);
		mImageLeft = (ImageView) getView().findViewById(R.id.image_left);
		mImageRight = (ImageView) getView().findViewById(R.id.image_right);

		// The side images stay hidden until the margin animation starts.
		mImageLeft.setVisibility(View.INVISIBLE);
		mImageRight.setVisibility(View.INVISIBLE);

		mImageMiddle.setImageResource(R.drawable.ftue_big_ic_middle);
		mImageRight.setImageResource(R.drawable.ftue_big_ic_side);
		mImageLeft.setImageResource(R.drawable.ftue_big_ic_side);

		// The middle image starts at zero size so it can pop in; the sides start wide and flat,
		// 1.1 by 0.8.
		mImageMiddle.setScaleX(0);
		mImageMiddle.setScaleY(0);

		mImageLeft.setScaleY(0.8f);
		mImageLeft.setScaleX(1.1f);

		mImageRight.setScaleY(0.8f);
		mImageRight.setScaleX(1.1f);
		startAnimation();
	}

	/**
	 * Plays the intro sequence: the middle image pops in and bounces, then the
	 * side images slide out from behind it and bounce. When the sequence ends
	 * the real images are faded in.
	 */
	protected void startAnimation() {
		// Delays count from the set's own start, after its 100 ms delay. The middle grows from 0
		// to 1.1 between 125 and 550 ms, settles to 1.0 by 625, grows to 1.1 by 975, squashes
		// vertically to 0.8 by 1225, stretches back to 1.1 by 1375 and settles to 1.0 by 1475. The
		// sides move apart from 1175 to 1375, reshape from 1.1 by 0.8 to 1 by 1.1 by 1550, then
		// settle to 1.0 by 1625.
		AnimatorSet middleEnlargeAnimation = createScaleAnimation(mImageMiddle, 0.0f, 1.1f, 425,125);
		AnimatorSet middleSmallAnimation = createScaleAnimation(mImageMiddle, 1.1f, 1.0f, 75, 550);
		AnimatorSet middleFirstPreEnlargeAnimation = createScaleAnimation(mImageMiddle, 1.0f, 1.1f, 100, 875);
		AnimatorSet middleSecondPreEnlargeAnimation = createScaleAnimation(mImageMiddle, 1.1f, 1.1f, 1.1f, 0.8f, 250, 975);
		ValueAnimator marginAnimation = createMarginAnimation(200, 1175);
		AnimatorSet middleFirstEnlargeAnimation = createScaleAnimation(mImageMiddle, 1.1f, 1.1f, 0.8f, 1.1f, 150, 1225);
		AnimatorSet middleSecondSmallAnimation = createScaleAnimation(mImageMiddle, 1.1f, 1.0f, 100, 1375);
		AnimatorSet leftFirstPreEnlargeAnimation = createScaleAnimation(mImageLeft, 1.1f, 1f, 0.8f, 1.1f,  175, 1375);
		AnimatorSet rightFirstPreEnlargeAnimation = createScaleAnimation(mImageRight, 1.1f, 1f, 0.8f, 1.1f,175, 1375);
		AnimatorSet leftSecondEnlargeAnimation = createScaleAnimation(mImageLeft, 1.0f, 1.0f, 1.1f, 1.0f, 75, 1550);
		AnimatorSet rightSecondEnlargeAnimation = createScaleAnimation(mImageRight, 1.0f, 1.0f, 1.1f, 1.0f, 75, 1550);

		animatorSet = new AnimatorSet();
		animatorSet.setStartDelay(100);
		animatorSet.playTogether(middleEnlargeAnimation, middleSmallAnimation, middleFirstPreEnlargeAnimation, middleSecondPreEnlargeAnimation, middleFirstEnlargeAnimation, middleSecondSmallAnimation, marginAnimation,
			leftFirstPreEnlargeAnimation, rightFirstPreEnlargeAnimation, leftSecondEnlargeAnimation, rightSecondEnlargeAnimation);


		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			// Only an end that still has this listener starts the cross-fade; stopAnimation
			// removes it first.
			@Override
			public void onAnimationEnd(Animator animation) {
				//fade in the real images
				initRealImageAnimation();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animatorSet.start();

	}

	protected void initRealImageAnimation() {

		// Cross-fade the middle image from the icon to the real picture.
		layers = new Drawable[2];
		// The middle cross-fades over 400 ms; the right side starts after 200 ms and the left
		// after 300 ms, each fading over 200 ms, so both begin while the middle is still fading.
		layers[0] = getResources().getDrawable(R.drawable.ftue_big_ic_middle);
		layers[1] = getResources().getDrawable(R.drawable.ftue_big_pic_middle);

		// Prepare the transition with the current drawables
		transition = new TransitionDrawable(layers);

		mImageMiddle.setImageDrawable(transition);
		transition.startTransition(TRANSITION_ANIMATION_DURATION*MAKE_IT_SLOW);


		postDelayed.postDelayed(new Runnable() {

			@Override
			public void run() {
				// layers and transition are shared fields, overwritten by each cross-fade step in
				// turn.
				layers[0] = getResources().getDrawable(R.drawable.ftue_big_ic_side);
				layers[1] = getResources().getDrawable(R.drawable.ftue_big_pic_side_left);
				transition = new TransitionDrawable(layers);
				mImageLeft.setImageDrawable(transition);
				transition.startTransition(TRANSITION_ANIMATION_DURATION/2*MAKE_IT_SLOW);
			}
		}, 300*MAKE_IT_SLOW);

		postDelayed.postDelayed(new Runnable() {

			@Override
			public void run() {
				layers[0] = getResources().getDrawable(R.drawable.ftue_big_ic_side);
				layers[1] = getResources().getDrawable(R.drawable.ftue_big_pic_side_right);
				transition = new TransitionDrawable(layers);
				mImageRight.setImageDrawable(transition);
				transition.startTransition(TRANSITION_ANIMATION_DURATION/2*MAKE_IT_SLOW);
			}
		}, TRANSITION_ANIMATION_DURATION/2*MAKE_IT_SLOW);

	}

	protected AnimatorSet createScaleAnimation(final ImageView image, float from, float to, int duration, int delay){
		// Uses the same start and end scale on both axes.
		return createScaleAnimation(image, from, to, from, to, duration, delay);
	}

	protected AnimatorSet createScaleAnimation(final ImageView image, float xFrom, float xTo,float yFrom, float yTo,  int duration, int delay){
		// Each axis gets its own linear animator, and both play together after the scaled delay.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(image, "scaleX", xFrom, xTo);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(image, "scaleY", yFrom, yTo);
		scaleX.setInterpolator(new LinearInterpolator());
		scaleY.setInterpolator(new LinearInterpolator());
		scaleX.setDuration(duration*MAKE_IT_SLOW);
		scaleY.setDuration(duration*MAKE_IT_SLOW);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setStartDelay(delay*MAKE_IT_SLOW);
		animatorSet.playTogether(scaleX,scaleY);
		return animatorSet;
	}

	protected ValueAnimator createMarginAnimation(int duration, int delay){
		// Both side images must sit in a FrameLayout, or these casts throw.
		final FrameLayout.LayoutParams left = (FrameLayout.LayoutParams) mImageLeft.getLayoutParams();
		final FrameLayout.LayoutParams right = (FrameLayout.LayoutParams) mImageRight.getLayoutParams();
		// The value runs from 0 to 90 dp and each frame turns it into pixels, e.g. 90 dp is 180 px
		// at density 2.0, set as the left image's right margin and the right image's left margin.
		marginAnimator = ValueAnimator.ofInt(0, 90);
		marginAnimator.setDuration(duration*MAKE_IT_SLOW);
		marginAnimator.setInterpolator(new LinearInterpolator());
		marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				marginValue = (int)TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, (Integer) valueAnimator
								.getAnimatedValue(), getContext().getResources()
								.getDisplayMetrics());
				left.rightMargin = marginValue;
				right.leftMargin = marginValue;
				// A margin change on existing LayoutParams takes effect only after requestLayout.
				mImageLeft.requestLayout();
				mImageRight.requestLayout();
			}
		});
		marginAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The side images become visible when the margin step begins, after its delay.
				mImageLeft.setVisibility(View.VISIBLE);
				mImageRight.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		// Like the scale steps, this delay counts from the start of animatorSet.
		marginAnimator.setStartDelay(delay*MAKE_IT_SLOW);
		return marginAnimator;
	}

	/**
	 * Shared by initRealImageAnimation and the two posted side steps.
	 */
	private TransitionDrawable transition;
	private Drawable[] layers;

}
