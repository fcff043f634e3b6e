/*
 * Shows a one-shot swipe animation: a single image, hidden at first, fades and scales in, then
 * either slides left and right once or, when the repeat attribute is set, rises and falls back,
 * and finally fades and scales out. playSwipe chains these steps through animator listeners, and
 * the caller's OnSwipeStartListener fires when the movement step starts. The running animators are
 * kept in fields so cancelAnimations can stop them and the state checks can report from whether
 * those fields are null. The fade-out ends by calling cancelAnimations, which clears every field.
 */
package com.veldevia.android.controls;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veldevia.android.R;

/**
 * Swipe instructions animation view
 */

public class SwipeAnimationView extends FrameLayout {

    /**
     * The only child; every animator targets it.
     */
    private ImageView swipeImage;
    /**
     * Chooses the movement step: true selects the rise-and-fall path and allows repositioning in
     * playSwipe, false selects the left-right slide.
     */
    private Boolean repeatSwipe;
    /**
     * Animator fields are overwritten on each step, so cancelAnimations reaches only the latest
     * animator of each kind; translateAnimator serves the slide-left, move-up and move-down steps
     * in turn.
     */
    private ValueAnimator scaleYAnimator;
    private ValueAnimator scaleXAnimator;
    private ValueAnimator alphaAnimator;
    private ValueAnimator translateAnimator;
    private ValueAnimator translateBounceAnimator;
    private ValueAnimator translateSettleAnimator;

    //Listener for when the swipe animation really starts
    public interface OnSwipeStartListener{
        /**
         * Called once per play when the movement step begins, after the fade-in.
         */
        void onSwipeStart();
    }

    public SwipeAnimationView(Context context) {
        super(context);
        init(context, null);
    }

    public SwipeAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SwipeAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(21)
    public SwipeAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        initImage(context, attrs);
    }

    private void initImage(Context context, AttributeSet attrs) {
        //Create image view
        swipeImage = new ImageView(getContext());
        //Set layer type to HW acceleration
        swipeImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //Read attrs
        if (attrs != null) {
            // Attribute 0 is read as the image and attribute 1 as the repeat flag; missing values
            // fall back to ic_swipe_circle and no repeat, the same as when created from code.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeAnimationView);
            //Set image
            swipeImage.setImageResource(a.getResourceId(0, R.drawable.ic_swipe_circle));
            //Set loop attr
            repeatSwipe = a.getBoolean(1, false);
            a.recycle();
        } else {
            swipeImage.setImageResource(R.drawable.ic_swipe_circle);
            repeatSwipe = false;
        }
        //Get target size
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, getResources().getDisplayMetrics());
        //Get target bottom margin
        int marginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        // The image is a 66dp square centred with a 40dp bottom margin; at density 2.0 that is 132
        // px raised by 80 px.
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.bottomMargin = marginBottom;
        swipeImage.setLayoutParams(layoutParams);
        // The image starts transparent and the whole view GONE; the fade-in's start callback makes
        // the view visible.
        swipeImage.setAlpha(0f);
        setVisibility(View.GONE);
        addView(swipeImage);
    }

    public void play(int delay, OnSwipeStartListener listener){
        // Same as playSwipe with bottomY 0, so the image keeps its centred position.
        playSwipe(0, delay, listener);
    }

    /**
     * Plays the swipe animation
     * @param bottomY
     * @param delay
     * @param listener
     */
    public void playSwipe(int bottomY, int delay, final OnSwipeStartListener listener) {
        // Only the repeat path moves the image to the bottom centre, with a bottom margin of
        // bottomY minus twice the image's measured height; if that height is 66 px, bottomY 500
        // gives 368. The params object is changed in place and set again so the new values are
        // applied.
        if (repeatSwipe && bottomY > 0){
            LayoutParams layoutParams = (LayoutParams) swipeImage.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = bottomY - (measureHeight(swipeImage, new DisplayMetrics()) * 2);
            swipeImage.setLayoutParams(layoutParams);
            invalidate();
        }
        //Start animation
        animateFade(delay, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both branches call listener.onSwipeStart without a null check, so playSwipe
                // needs a non-null listener.
                if (repeatSwipe) {
                    //Start swipe up
                    animateMoveUp(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            listener.onSwipeStart();
                        }

                        // Android delivers onAnimationEnd after onAnimationCancel, so this flag
                        // keeps a cancelled rise from starting the fall.
                        private boolean cancelled;

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (cancelled) {
                                return;
                            }
                            //Start swipe down
                            animateMoveDown(new Animator.AnimatorListener() {
                                private boolean moveDownCancelled;

                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (!moveDownCancelled) {
                                        // The fade-out starts 400 ms after the fall ends.
                                        animateFade(400, null, true);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    // A cancelled move-down still starts the fade-out, once.
                                    moveDownCancelled = true;
                                    animateFade(400, null, true);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            cancelled = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else {
                    //Move left and right once
                    animateSlide(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            listener.onSwipeStart();
                        }

                        // After the slide, the fade-out waits 400 ms before starting.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            //Animate fade
                            animateFade(400, null, true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }, false);
    }

    /**
     * Fades and scales the image
     *
     * @param startDelay
     * @param listener
     * @param fadeOut
     */
    private void animateFade(int startDelay, Animator.AnimatorListener listener, boolean fadeOut) {
        // Fade-in runs alpha 0 to 1 over 500 ms and scale 0 to 1 with overshoot over 500 ms;
        // fade-out runs alpha 1 to 0 over 200 ms and scale 1 to 0 linearly over 500 ms, so the
        // image is transparent before it has finished shrinking.
        if (fadeOut) {
            alphaAnimator = ObjectAnimator.ofFloat(swipeImage, "alpha", 1f, 0f);
            scaleYAnimator = ObjectAnimator.ofFloat(swipeImage, "scaleY", 1f, 0f);
            scaleXAnimator = ObjectAnimator.ofFloat(swipeImage, "scaleX", 1f, 0f);
            scaleYAnimator.setInterpolator(new LinearInterpolator());
            scaleXAnimator.setInterpolator(new LinearInterpolator());
        } else {
            alphaAnimator = ObjectAnimator.ofFloat(swipeImage, "alpha", 0f, 1f);
            scaleYAnimator = ObjectAnimator.ofFloat(swipeImage, "scaleY", 0f, 1f);
            scaleXAnimator = ObjectAnimator.ofFloat(swipeImage, "scaleX", 0f, 1f);
            scaleYAnimator.setInterpolator(new OvershootInterpolator());
            scaleXAnimator.setInterpolator(new OvershootInterpolator());
        }
        //Animate alpha
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(fadeOut ? 200 : 500);
        //Animate scale
        scaleXAnimator.setDuration(500);
        scaleYAnimator.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        // The caller's listener is used only for the fade-in and ignored on fade-out, where the
        // set's own listener calls cancelAnimations on end or cancel so every field is null
        // afterwards.
        if (!fadeOut) {
            animatorSet.addListener(listener);
        }else{
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    //Cancel all animations
                    cancelAnimations();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    //Cancel all animations
                    cancelAnimations();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // The set ends when its longest animator does, 500 ms after startDelay in both directions.
        animatorSet.playTogether(alphaAnimator, scaleYAnimator, scaleXAnimator);
        animatorSet.setStartDelay(startDelay);
        animatorSet.start();

    }

    /**
     * Slides to the left and then right
     *
     * @param listener
     */
    private void animateSlide(Animator.AnimatorListener listener) {
        //Animate slide left
        translateAnimator = ObjectAnimator.ofFloat(swipeImage, "translationX", 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -120, getContext().getResources().getDisplayMetrics()));
        translateAnimator.setDuration(800);
        translateAnimator.setInterpolator(new LinearInterpolator());
        //Animate bounce right
        translateBounceAnimator = ObjectAnimator.ofFloat(swipeImage, "translationX", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -120, getContext().getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics()));
        translateBounceAnimator.setDuration(1000);
        translateBounceAnimator.setInterpolator(new LinearInterpolator());
        //Animate settle back
        translateSettleAnimator = ObjectAnimator.ofFloat(swipeImage, "translationX", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics()), 0);
        translateSettleAnimator.setDuration(400);
        translateSettleAnimator.setInterpolator(new LinearInterpolator());

        // The three slide steps run back to back after 300 ms: to -120dp in 800 ms, to +20dp in
        // 1000 ms, back to 0 in 400 ms, 2500 ms of movement in all; the listener is attached to
        // the set, not to each step.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(listener);
        animatorSet.setStartDelay(300);
        animatorSet.playSequentially(translateAnimator, translateBounceAnimator, translateSettleAnimator);
        animatorSet.start();
    }

    /**
     * Slides to up
     *
     * @param listener
     */
    private void animateMoveUp(Animator.AnimatorListener listener) {
        // translationY values here are plain pixels, not dp: the rise is 600 px over 700 ms,
        // slowing towards the top.
        translateAnimator = ObjectAnimator.ofFloat(swipeImage, "translationY", 0, -600);
        translateAnimator.setDuration(700);
        translateAnimator.setInterpolator(new DecelerateInterpolator());
        translateAnimator.addListener(listener);
        translateAnimator.start();

    }


    /**
     * Slides to down
     *
     * @param listener
     */
    private void animateMoveDown(Animator.AnimatorListener listener) {
        // The fall waits 400 ms, then returns from -600 px to 0 over 420 ms, speeding up.
        translateAnimator = ObjectAnimator.ofFloat(swipeImage, "translationY", -600, 0);
        translateAnimator.setDuration(420);
        translateAnimator.setInterpolator(new AccelerateInterpolator());
        translateAnimator.setStartDelay(400);
        translateAnimator.addListener(listener);
        translateAnimator.start();
    }

    /**
     * Cancel all running animations
     */
    public void cancelAnimations() {
        // Each animator is cancelled and its field nulled so the state checks report idle
        // afterwards; cancelling can run listeners attached in playSwipe, such as the move-down
        // cancel handler, which starts a new fade-out.
        if (translateSettleAnimator != null) {
            translateSettleAnimator.cancel();
            translateSettleAnimator = null;
        }
        if (translateAnimator != null) {
            translateAnimator.cancel();
            translateAnimator = null;
        }
        if (translateBounceAnimator != null) {
            translateBounceAnimator.cancel();
            translateBounceAnimator = null;
        }
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
            scaleXAnimator = null;
        }
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
            scaleYAnimator = null;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
    }

    public boolean isFading() {
        // True only while all three fade fields are set; after a fade-in completes they stay set
        // until a fade-out ends or cancelAnimations runs, so this also reports true during the
        // movement step.
        return alphaAnimator != null && scaleXAnimator != null && scaleYAnimator != null;
    }

    public boolean isSliding() {
        // translateAnimator is not nulled when a slide, rise or fall finishes, so this stays true
        // until cancelAnimations runs.
        return translateAnimator != null;
    }

    /**
     * Check if the swipe animation is running
     * @return
     */
    public boolean isAnimating() {
        return isFading() || isSliding();
    }

    /**
     * Passes the metrics' pixel width and height straight to measure as the two measure specs and
     * returns the resulting height.
     */
    private int measureHeight(View view, DisplayMetrics displayMetrics) {
        // measure with the display metrics size
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // return the measured height
        return view.getMeasuredHeight();
    }
}
