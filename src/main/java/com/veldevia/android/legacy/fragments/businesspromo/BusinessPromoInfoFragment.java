/*
 * Plays an animated introduction: a title, a footer and five icon and label pairs start hidden.
 * After a 500 ms post, the title fades in. When that fade ends, each pair fades in while its label
 * slides in from the right edge, staggered in turn, and the footer fades in after them. The host
 * is then told the total delay. Every started animator and the pending post are tracked, so
 * onDestroyView can stop them; the host must implement PromoInfoListener.
 */
package com.veldevia.android.legacy.fragments.businesspromo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;

import java.util.ArrayList;

import unnamed.PromoInfoListener;

public class BusinessPromoInfoFragment extends BaseFragment {

    /**
     * Static and shared by all instances; it is passed as the title's fade duration.
     */
    public static long initialDelayMs = 1000;
    public static long fadeDurationMs = 300;
    /**
     * Pair i starts i*170 ms after the title ends: 0, 170, 340, 510 and 680 ms for five pairs.
     */
    public static long itemStaggerMs = 170;

    /**
     * Measured once in onCreate; used as the labels' starting X and as the slide distance.
     */
    public int screenWidth;
    public PromoInfoListener promoInfoListener;

    public ArrayList<View> iconViews;
    public ArrayList<View> labelViews;
    public View titleView;
    public View footerView;

    private Handler animationHandler;
    /**
     * Each started animator is added and none is removed until onDestroyView, which cancels them
     * all.
     */
    private final ArrayList<Animator> runningAnimators = new ArrayList<Animator>();

    public final ValueAnimator fadeInNoDelay(View view, long fadeDuration) {
        return fadeInWithDelay(view, fadeDuration, 0);
    }

    public final ValueAnimator fadeInWithDelay(View view, long fadeDuration, long delay) {
        // Animates the view's alpha property from 0 to 1.
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fade.setDuration(fadeDuration);
        fade.setStartDelay(delay);
        return fade;
    }

    public final ValueAnimator slideInFromRight(View view, long slideDuration) {
        // Starts one screen width right of the layout position, off screen, and eases to the
        // layout position.
        ValueAnimator slide = ObjectAnimator.ofFloat(view, "translationX", screenWidth, 0f);
        slide.setDuration(slideDuration);
        slide.setInterpolator(new AccelerateDecelerateInterpolator());
        return slide;
    }

    public final void initViews() {
        iconViews = new ArrayList<View>();
        labelViews = new ArrayList<View>();

        titleView = getView().findViewById(R.id.lbl_title);
        footerView = getView().findViewById(R.id.footer_container);

        iconViews.add(getView().findViewById(R.id.img_1));
        iconViews.add(getView().findViewById(R.id.img_2));
        iconViews.add(getView().findViewById(R.id.img_3));
        iconViews.add(getView().findViewById(R.id.img_4));
        iconViews.add(getView().findViewById(R.id.img_5));

        labelViews.add(getView().findViewById(R.id.lbl_1));
        labelViews.add(getView().findViewById(R.id.lbl_2));
        labelViews.add(getView().findViewById(R.id.lbl_3));
        labelViews.add(getView().findViewById(R.id.lbl_4));
        labelViews.add(getView().findViewById(R.id.lbl_5));

        titleView.setAlpha(0f);
        footerView.setAlpha(0f);

        // Bounded by iconViews, so labelViews must hold the same number of views.
        for (int i=0; i<iconViews.size(); i++) {
            iconViews.get(i).setAlpha(0f);
            labelViews.get(i).setAlpha(0f);
            // Hides the label off the right edge until its slide starts and overwrites the
            // position.
            labelViews.get(i).setX(screenWidth);
        }
    }

    public final void startAnimations() {
        // Kept in a field so onDestroyView can remove the post if the view goes before it runs.
        animationHandler = new Handler();
        animationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The title starts fading 500 + 500 = 1000 ms after startAnimations and is fully
                // shown at 2000 ms.
                ValueAnimator anim = fadeInWithDelay(titleView, initialDelayMs, 500);
                anim.addListener(new Animator.AnimatorListener() {
                    private boolean cancelled;

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cancelling an animator also calls onAnimationEnd, so this flag stops a
                        // cancelled title fade from starting the pairs.
                        if (cancelled) {
                            return;
                        }
                        for (int i=0; i<iconViews.size(); i++) {
                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(
                                fadeInNoDelay(iconViews.get(i), fadeDurationMs),
                                slideInFromRight(labelViews.get(i), fadeDurationMs),
                                fadeInNoDelay(labelViews.get(i), fadeDurationMs)
                            );
                            set.setStartDelay(i * itemStaggerMs);
                            runningAnimators.add(set);
                            set.start();
                        }
                        // With five pairs the footer waits 1500 ms after the title ends; the last
                        // pair starts at 680 ms and ends at 980 ms, before that.
                        long footerDelay = iconViews.size() * fadeDurationMs;
                        ValueAnimator footerFade = fadeInWithDelay(footerView, 300, footerDelay);
                        runningAnimators.add(footerFade);
                        footerFade.start();

                        // With five pairs the host is told 1650 ms.
                        promoInfoListener.onAnimationScheduled(footerDelay + 150);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                runningAnimators.add(anim);
                anim.start();
            }
        }, 500);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        startAnimations();
    }

    @Override
    public void onDestroyView() {
        if (animationHandler != null) {
            // Removes the pending 500 ms post, so the title fade never starts once the view is
            // gone.
            animationHandler.removeCallbacksAndMessages(null);
        }
        // Iterates over a copy so that listeners run by cancel cannot change the list being
        // walked.
        for (Animator animator : new ArrayList<Animator>(runningAnimators)) {
            animator.cancel();
        }
        runningAnimators.clear();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        // Checked before super.onAttach; any other host throws IllegalMonitorStateException.
        if (activity instanceof PromoInfoListener) {
            promoInfoListener = (PromoInfoListener) activity;
        } else {
            throw new IllegalMonitorStateException("Parent activity must implement IPromoInfo interface");
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so onCreate and the width measurement below do
        // not run again.
        setRetainInstance(true);

        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.promo_business_info_fragment, container, false);
    }

}
