/*
 * Plays a one-shot swipe hint: an image pops in with scale and fade, moves along a path, then
 * shrinks and fades away. The view starts GONE with a transparent image. showHint chains the
 * phases through listeners: the entrance leads either to slideOut then slideIn (vertical mode) or
 * to slideHorizontal, and each ends in the exit animation. Each phase stores its animators in the
 * shared fields so cancelAnimators can stop them, and the exit clears them when it ends or is
 * cancelled.
 */
package com.veldevia.android.legacy.controls;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

public class SwipeAnimationView extends FrameLayout {
    public ImageView swipeImage;
    /**
     * Each field holds the latest animator of its kind; later phases overwrite earlier references,
     * e.g. slideIn reuses slideOutAnimator.
     */
    public ValueAnimator slideSettleAnimator, slideOutAnimator, slideBounceAnimator, scaleXAnimator,
            scaleYAnimator, alphaAnimator;
    /**
     * Chooses the vertical path when true; comes from the isAnimationY attribute and is false by
     * default or when no attributes are given.
     */
    public Boolean animationY;

    public SwipeAnimationView (Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Cancels and drops each stored animator, skipping nulls, so a second call with nothing stored
     * does nothing.
     */
    public void cancelAnimators() {
        if (slideSettleAnimator != null) {
            slideSettleAnimator.cancel();
            slideSettleAnimator = null;
        }
        if (slideOutAnimator != null) {
            slideOutAnimator.cancel();
            slideOutAnimator = null;
        }
        if (slideBounceAnimator != null) {
            slideBounceAnimator.cancel();
            slideBounceAnimator = null;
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

    public final void animateScaleAndFade(int delay, Animator.AnimatorListener listener, boolean removeView) {
        // true runs the exit: alpha 1 to 0 in 200 ms while scale shrinks linearly to 0 over 500
        // ms. false runs the entrance: all three grow from 0 to 1 over 500 ms, and the overshoot
        // makes the image briefly exceed full size before settling.
        if (removeView) {
            alphaAnimator = ObjectAnimator.ofFloat(swipeImage, "alpha", 1.0f, 0.0f);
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
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(removeView ? 200 : 500);
        scaleXAnimator.setDuration(500);
        scaleYAnimator.setDuration(500);

        final AnimatorSet animatorSet = new AnimatorSet();
        // The caller's listener is only attached to the entrance; on exit it is ignored, and the
        // set clears the stored animators when it ends or is cancelled.
        if (!removeView) animatorSet.addListener(listener);
        else {
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {
                }

                @Override public void onAnimationEnd(Animator animation) {
                    cancelAnimators();
                }

                @Override public void onAnimationCancel(Animator animation) {
                    cancelAnimators();
                }

                @Override public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        animatorSet.playTogether(alphaAnimator, scaleYAnimator, scaleXAnimator);
        animatorSet.setStartDelay(delay);
        animatorSet.start();
    }

    public final void slideHorizontal(Animator.AnimatorListener listener) {
        // Distances are dp converted for the screen density and truncated to whole pixels; at
        // density 2 the path runs 0 to -240 px, then to +40 px, then back to 0.
        int outOffset = 120;
        slideOutAnimator = ObjectAnimator.ofFloat(swipeImage, "translationX", 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -outOffset,
                        getContext().getResources()
                                .getDisplayMetrics()));
        slideOutAnimator.setDuration(800);
        slideOutAnimator.setInterpolator(new LinearInterpolator());

        slideBounceAnimator = ObjectAnimator.ofFloat(swipeImage, "translationX",
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -outOffset,
                        getContext().getResources()
                                .getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                        getContext().getResources().getDisplayMetrics()));
        slideBounceAnimator.setDuration(1000);
        slideBounceAnimator.setInterpolator(new LinearInterpolator());

        slideSettleAnimator = ObjectAnimator.ofFloat(swipeImage, "translationX",
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                        getContext().getResources()
                                .getDisplayMetrics()), 0f);
        slideSettleAnimator.setDuration(400);
        slideSettleAnimator.setInterpolator(new LinearInterpolator());

        // The three legs run back to back after a 300 ms delay, 800 + 1000 + 400 = 2200 ms; the
        // listener observes the set, not the individual legs.
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(listener);
        animatorSet.setStartDelay(300);
        animatorSet.playSequentially(slideOutAnimator, slideBounceAnimator, slideSettleAnimator);
        animatorSet.start();

    }

    public final void slideOut(Animator.AnimatorListener listener) {
        // The -600 offset is in raw pixels, not dp, so the travel distance varies with screen
        // density.
        slideOutAnimator = ObjectAnimator.ofFloat(swipeImage, "translationY", 0f, -600f);
        slideOutAnimator.setDuration(700);
        slideOutAnimator.setInterpolator(new DecelerateInterpolator());
        slideOutAnimator.addListener(listener);
        slideOutAnimator.start();
    }

    public final void slideIn(Animator.AnimatorListener listener) {
        // Reverses slideOut, from -600 px back to 0 in 420 ms after a 400 ms pause, accelerating
        // into the rest position.
        slideOutAnimator = ObjectAnimator.ofFloat(swipeImage, "translationY", -600f, 0f);
        slideOutAnimator.setDuration(420);
        slideOutAnimator.setInterpolator(new AccelerateInterpolator());
        slideOutAnimator.setStartDelay(400);
        slideOutAnimator.addListener(listener);
        slideOutAnimator.start();
    }

    public final int measureHeight(View view, DisplayMetrics displayMetrics) {
        // Pixel counts are passed unchanged as MeasureSpec ints; 0 for both decodes as
        // UNSPECIFIED, letting the view report its own desired height.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        return view.getMeasuredHeight();
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        initView(context, attrs);

    }

    public final void initView(Context context, AttributeSet attrs) {
        swipeImage = new ImageView(getContext());
        // A hardware layer lets the alpha and scale changes redraw from a cached texture.
        swipeImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        int drawableId;
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeAnimationView);
            // An unset image attribute falls back to the default circle drawable; the TypedArray
            // is recycled once both attributes are read.
            drawableId = a.getResourceId(R.styleable.SwipeAnimationView_animation_image, R.drawable.ic_swipe_circle);
            swipeImage.setImageResource(drawableId);
            animationY = a.getBoolean(R.styleable.SwipeAnimationView_isAnimationY, false);
            a.recycle();
        } else {
            swipeImage.setImageResource(R.drawable.ic_swipe_circle);
            animationY = false;
        }
        int sizeDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, getResources().getDisplayMetrics());
        int marginBottomDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        // A 66 dp square centered with a 40 dp bottom margin; showHint may replace the gravity and
        // margin in vertical mode.
        LayoutParams params = new LayoutParams(sizeDp, sizeDp);
        params.gravity = Gravity.CENTER;
        params.bottomMargin = marginBottomDp;
        swipeImage.setLayoutParams(params);
        // Transparent image and GONE view until the entrance starts, when its listener makes the
        // view VISIBLE.
        swipeImage.setAlpha(0.0f);

        setVisibility(GONE);
        addView(swipeImage);

    }

    public void showHintDelayed(int delay, final AnimationCallback callback) {
        // A buttonTop of 0 skips the vertical repositioning in showHint.
        showHint(0, delay, callback);
    }

    public void showHint(int buttonTop, int delay, final AnimationCallback callback) {
        // Set the vertical distance for Y hint
        if (animationY && buttonTop > 0) {
            LayoutParams lp = (LayoutParams) swipeImage.getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // A freshly built DisplayMetrics has zero sizes, so the image is measured without
            // constraint.
            lp.bottomMargin = buttonTop - 2 * measureHeight(swipeImage, new DisplayMetrics());
            swipeImage.setLayoutParams(lp);
            invalidate();
        }
        animateScaleAndFade(delay, new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                // The view stays VISIBLE after the hint ends; only the image's alpha returns to 0.
                setVisibility(VISIBLE);
            }

            @Override public void onAnimationEnd(Animator animation) {
                if (animationY) {
                    slideOut(new Animator.AnimatorListener() {
                        @Override public void onAnimationStart(Animator animation) {
                            // The callback fires when the movement begins, not when the whole hint
                            // has finished.
                            callback.onComplete();
                        }

                        // A cancel is followed by onAnimationEnd, so this flag stops a cancelled
                        // slideOut from starting slideIn.
                        private boolean cancelled;

                        @Override public void onAnimationEnd(Animator animation) {
                            if (cancelled) {
                                return;
                            }
                            slideIn(new Animator.AnimatorListener() {
                                private boolean slideInCancelled;

                                @Override public void onAnimationStart(Animator animation) {

                                }

                                @Override public void onAnimationEnd(Animator animation) {
                                    if (!slideInCancelled) animateScaleAndFade(400, null, true);
                                }

                                // A cancelled slideIn starts the exit here, and the flag stops the
                                // end callback that follows from starting a second exit.
                                @Override public void onAnimationCancel(Animator animation) {
                                    slideInCancelled = true;
                                    animateScaleAndFade(400, null, true);
                                }

                                @Override public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }


                        @Override public void onAnimationCancel(Animator animation) {
                            cancelled = true;
                        }

                        @Override public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else {
                    slideHorizontal(new Animator.AnimatorListener() {
                        @Override public void onAnimationStart(Animator animation) {
                            callback.onComplete();
                        }

                        // onAnimationEnd also follows a cancel, so the exit runs whether the slide
                        // finished or was cancelled.
                        @Override public void onAnimationEnd(Animator animation) {
                            animateScaleAndFade(400, null, true);
                        }

                        @Override public void onAnimationCancel(Animator animation) {

                        }

                        @Override public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        }, false);

    }

    /**
     * onComplete is called once the slide phase starts, which requires the entrance animation to
     * have ended.
     */
    public interface AnimationCallback {
        void onComplete();
    }
}
