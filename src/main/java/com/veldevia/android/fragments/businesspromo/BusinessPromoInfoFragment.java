/*
 * Plays an intro animation for a five-row business promo screen and tells the host when its own
 * animation should start. initViews collects the title, footer, five icons and five labels and
 * hides them, with labels moved off the right edge by the screen width measured in onCreate.
 * doAnimation waits 500 ms, fades the title in over a second after another 500 ms, and when that
 * ends fades each icon in while its label slides in and fades, each row 170 ms after the previous,
 * then fades the footer. Every started animator is kept in mAnimators so onDestroyView can cancel
 * pending posts and running animators.
 */
package com.veldevia.android.fragments.businesspromo;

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
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.settings.Settings;

import java.util.ArrayList;

public class BusinessPromoInfoFragment extends BaseFragment {
    /**
     * Times in milliseconds; row i starts i × 170 ms after the title ends and runs 300 ms.
     */
    private static long FADE_DURATION_TITLE = 1000;
    private static long ANIMATION_DURATION_ROW = 300;
    private static long ANIMATION_DELAY_ROW = 170;

    private IPromoInfo callback;

    private View mTextViewTitle;
    private View mFooter;
    /**
     * Icons and labels are paired by index, so both lists must hold the same number of views.
     */
    private ArrayList<View> mFadeList;
    private ArrayList<View> mTranslationXList;
    /**
     * Screen width in pixels, used as the off-screen start position for labels.
     */
    private int mWidthPixels;
    private Handler mHandler;
    /**
     * Every animator started here, in order title, rows, footer, so onDestroyView can cancel them.
     */
    private final ArrayList<Animator> mAnimators = new ArrayList<>();


    @Override
    public void onAttach(Activity activity) {
        if (!(activity instanceof IPromoInfo)) {
            throw new IllegalMonitorStateException("Parent activity must implement IPromoInfo interface");
        }
        callback = (IPromoInfo) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained instance: onCreate doesn't rerun on rotation, so the width stays the one
        // measured first.
        setRetainInstance(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWidthPixels = metrics.widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.promo_business_info_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(Settings.getInstance().isUnitedStates()){
            setUsModeTexts();
        }
        // initViews must run first; doAnimation reads the lists and relies on the views being
        // hidden. Because onActivityCreated runs for each new view, the intro replays whenever the
        // view is rebuilt.
        initViews();
        doAnimation();
    }

    private void setUsModeTexts() {
        ((TextView)getView().findViewById(R.id.lbl_title)).setText(R.string.business_promo_info_title_us);
        ((TextView)getView().findViewById(R.id.lbl_1)).setText(R.string.business_promo_info_text_1_us);
        ((TextView)getView().findViewById(R.id.lbl_2)).setText(R.string.business_promo_info_text_2_us);
        ((TextView)getView().findViewById(R.id.lbl_3)).setText(R.string.business_promo_info_text_3_us);
        ((TextView)getView().findViewById(R.id.lbl_4)).setText(R.string.business_promo_info_text_4_us);
        ((TextView)getView().findViewById(R.id.lbl_5)).setText(R.string.business_promo_info_text_5_us);
        ((TextView)getView().findViewById(R.id.footer_text)).setText(R.string.business_promo_info_footer_us);
    }

    private void doAnimation() {
        // A new Handler for each run; onDestroyView clears its queue so the delayed start can't
        // run after the view is gone.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The extra 500 ms start delay follows the posted 500 ms, so the title begins
                // about one second after onActivityCreated and finishes a second later.
                ValueAnimator fadeAnimation = setFadeAnimation(mTextViewTitle, FADE_DURATION_TITLE, 500);
                fadeAnimation.addListener(new Animator.AnimatorListener() {
                    // Set on cancel, e.g. from onDestroyView, because Android still calls
                    // onAnimationEnd after a cancel and the rows must not start then.
                    private boolean cancelled;

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cancelled) {
                            return;
                        }
                        //Main animation
                        for (int i = 0; i < mFadeList.size(); i++) {
                            AnimatorSet animatorSet = new AnimatorSet();
                            // Each row fades its icon while its label both slides and fades, all
                            // at once.
                            animatorSet.playTogether(setFadeAnimation(mFadeList.get(i), ANIMATION_DURATION_ROW),
                                    setXAnimation(mTranslationXList.get(i), ANIMATION_DURATION_ROW),
                                    setFadeAnimation(mTranslationXList.get(i), ANIMATION_DURATION_ROW));
                            // Stagger: row 0 starts at once, row 4 at 4 × 170 = 680 ms.
                            animatorSet.setStartDelay(i * ANIMATION_DELAY_ROW);
                            mAnimators.add(animatorSet);
                            animatorSet.start();
                        }

                        // Rows × row duration, 5 × 300 = 1500 ms, which is later than the last
                        // row's staggered finish of 680 + 300 = 980 ms, so the footer comes after
                        // a pause.
                        long footAnimationDelay = mFadeList.size() * ANIMATION_DURATION_ROW;
                        ValueAnimator footerAnimation = setFadeAnimation(mFooter, 300, footAnimationDelay);
                        mAnimators.add(footerAnimation);
                        footerAnimation.start();
                        // The host starts 150 ms after the footer, i.e. 1650 ms after the title
                        // fade ends.
                        callback.startAnimation(footAnimationDelay + 150);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // Tracked before start so a cancel from onDestroyView reaches it.
                mAnimators.add(fadeAnimation);
                fadeAnimation.start();
            }
        }, 500);

    }

    @Override
    public void onDestroyView() {
        if (mHandler != null) {
            // A null token removes every pending post, including the delayed starter.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Iterates over a copy so listener callbacks fired by cancel can't change the list being
        // walked.
        for (Animator animator : new ArrayList<>(mAnimators)) {
            animator.cancel();
        }
        mAnimators.clear();
        super.onDestroyView();
    }

    /**
     * Fade with no start delay.
     */
    private ValueAnimator setFadeAnimation(View v, long duration) {
        return setFadeAnimation(v, duration, 0);
    }

    private ValueAnimator setFadeAnimation(View v, long duration, long startDelay) {
        // Alpha goes 0 to 1; initViews hides the views first so they don't show before their
        // delayed fade begins.
        ValueAnimator fadeInAnimation = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        fadeInAnimation.setDuration(duration);
        fadeInAnimation.setStartDelay(startDelay);
        return fadeInAnimation;
    }

    private ValueAnimator setXAnimation(View v, long duration) {
        // translationX goes from the screen width to 0, so the label slides in from the right and
        // ends at its layout position.
        ValueAnimator translationXAnimation = ObjectAnimator.ofFloat(v, "translationX", mWidthPixels, 0f);
        translationXAnimation.setDuration(duration);
        translationXAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return translationXAnimation;
    }

    /**
     * Builds five icon/label pairs, matched by their order in the two lists, and puts them in
     * their start state.
     */
    private void initViews() {
        mFadeList = new ArrayList<>();
        mTranslationXList = new ArrayList<>();
        mTextViewTitle = getView().findViewById(R.id.lbl_title);
        mFooter = getView().findViewById(R.id.footer_container);
        mFadeList.add(getView().findViewById(R.id.img_1));
        mFadeList.add(getView().findViewById(R.id.img_2));
        mFadeList.add(getView().findViewById(R.id.img_3));
        mFadeList.add(getView().findViewById(R.id.img_4));
        mFadeList.add(getView().findViewById(R.id.img_5));
        mTranslationXList.add(getView().findViewById(R.id.lbl_1));
        mTranslationXList.add(getView().findViewById(R.id.lbl_2));
        mTranslationXList.add(getView().findViewById(R.id.lbl_3));
        mTranslationXList.add(getView().findViewById(R.id.lbl_4));
        mTranslationXList.add(getView().findViewById(R.id.lbl_5));

        // Every animated view starts invisible, and labels also start off-screen to the right.
        mTextViewTitle.setAlpha(0);
        mFooter.setAlpha(0f);
        for (int i = 0; i < mFadeList.size(); i++) {
            mFadeList.get(i).setAlpha(0f);
            mTranslationXList.get(i).setAlpha(0f);
            // setX stores width minus the view's left as translationX; the slide then animates
            // translationX from the full width down to 0.
            mTranslationXList.get(i).setX(mWidthPixels);
        }
    }
}
