/*
 * Plays a one-shot intro animation on three images (a middle image and two side images), then
 * swaps each image to a second picture with a cross-fade. A subclass calls initViews once its view
 * exists; initViews finds the images, sets their starting scale and visibility, and starts
 * startIntroAnimation. When the combined set finishes, startPictureCycle runs the cross-fades, two
 * of them posted on the shared handler. cancelAnimations, which onDetach calls, stops the
 * animators and clears the handler so nothing touches the views after the fragment leaves its
 * activity.
 */
package com.veldevia.android.legacy.fragments.splitfare;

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

    /**
     * Base length in milliseconds of the middle cross-fade; the side cross-fades use half of it
     * (400 / 2 = 200 ms).
     */
    public static int DURATION = 400;
    /**
     * Multiplier applied to most durations and delays, so raising it slows those steps. The 100 ms
     * outer start delay of the intro set is not scaled by it.
     */
    public static int SPEED = 1;
    /**
     * The combined intro set, kept so cancelAnimations can stop it.
     */
    public AnimatorSet animatorSet;

    public ImageView middleImage;
    public ImageView leftImage;
    public ImageView rightImage;

    /**
     * Kept so cancelAnimations can stop the slide even though it also runs inside the intro set.
     */
    public ValueAnimator slideAnimator;

    /**
     * Created in initViews and set to null by cancelAnimations, so the posted cross-fades depend
     * on initViews having run and cancelAnimations not yet having run.
     */
    public Handler handler;

    /**
     * Last slide offset in pixels, written on each slide frame.
     */
    public int offset;
    public Drawable[] drawables;
    public TransitionDrawable transition;

    /**
     * With SPEED 1, the middle image fades over 400 ms starting now. The right image is posted at
     * 200 ms and the left at 300 ms, so the right side starts first, and each side fades over 200
     * ms. Both runnables reuse the same two-slot drawables array and overwrite the transition
     * field.
     */
    public void startPictureCycle() {
        drawables = new Drawable[2];
        drawables[0] = getResources().getDrawable(R.drawable.ftue_big_ic_middle);
        drawables[1] = getResources().getDrawable(R.drawable.ftue_big_pic_middle);
        transition = new TransitionDrawable(drawables);
        middleImage.setImageDrawable(transition);
        transition.startTransition(SPEED * DURATION);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawables[0] = getResources().getDrawable(R.drawable.ftue_big_ic_side);
                drawables[1] = getResources().getDrawable(R.drawable.ftue_big_pic_side_left);
                transition = new TransitionDrawable(drawables);
                leftImage.setImageDrawable(transition);
                transition.startTransition((DURATION / 2) * SPEED);
            }
        }, 300 * SPEED);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawables[0] = getResources().getDrawable(R.drawable.ftue_big_ic_side);
                drawables[1] = getResources().getDrawable(R.drawable.ftue_big_pic_side_right);
                transition = new TransitionDrawable(drawables);
                rightImage.setImageDrawable(transition);
                transition.startTransition((DURATION / 2) * SPEED);
            }
        }, SPEED * (DURATION / 2));
    }

    /**
     * Builds one set that scales X and Y in parallel at a constant rate. Duration and start delay
     * are both multiplied by SPEED, so with SPEED 1, duration 250 and delay 975, the step runs
     * from 975 ms to 1225 ms after the parent set starts.
     */
    public AnimatorSet createScaleAnimator(ImageView image, float startX, float endX, float startY, float endY, int duration, int startDelay) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(image, "scaleX", startX, endX);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(image, "scaleY", startY, endY);

        scaleXAnimator.setInterpolator(new LinearInterpolator());
        scaleYAnimator.setInterpolator(new LinearInterpolator());

        scaleXAnimator.setDuration(SPEED * duration);
        scaleYAnimator.setDuration(SPEED * duration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(startDelay * SPEED);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);

        return animatorSet;
    }

    public AnimatorSet createUniformScaleAnimator(ImageView image, float startValue, float endValue, int duration, int startDelay) {
        return createScaleAnimator(image, startValue, endValue, startValue, endValue, duration, startDelay);
    }

    /**
     * Listeners are removed before end() so that ending the intro set does not fire its end
     * listener. That listener would call startPictureCycle on a handler about to become null.
     * Removing all handler callbacks also drops cross-fades that are still pending.
     */
    public void cancelAnimations() {
        if(slideAnimator != null){
            slideAnimator.removeAllListeners();
            slideAnimator.end();
            slideAnimator.cancel();
        }

        if(animatorSet != null){
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
        }

        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs the cleanup here so that no animator or posted runnable touches the views after
        // detach.
        cancelAnimations();
    }

    /**
     * Animates an integer from 0 to 90 dp and writes it as the right margin of the left image and
     * the left margin of the right image. The layout params are read once and changed in place on
     * each frame.
     */
    public ValueAnimator createSlideAnimator(int duration, int startDelay) {
        final FrameLayout.LayoutParams leftLayoutParams = (FrameLayout.LayoutParams) leftImage.getLayoutParams();
        final FrameLayout.LayoutParams rightLayoutParams = (FrameLayout.LayoutParams) rightImage.getLayoutParams();

        slideAnimator = ValueAnimator.ofInt(0, 90);
        slideAnimator.setDuration(SPEED * duration);
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A frame can still arrive after the fragment has lost its context, and the dp
                // conversion needs that context's display metrics.
                if(getContext() == null) return;
                // Converts dp to pixels using the screen density. For example, 90 dp at density
                // 2.0 gives 180 px, and the cast truncates any fraction.
                offset = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) animation.getAnimatedValue(), getContext().getResources().getDisplayMetrics()));

                leftLayoutParams.rightMargin = offset;
                rightLayoutParams.leftMargin = offset;

                // Changing margins in place does not trigger a new layout by itself, so both views
                // are asked to lay out again.
                leftImage.requestLayout();
                rightImage.requestLayout();
            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The side images stay invisible from initViews until the slide reports its start.
                leftImage.setVisibility(View.VISIBLE);
                rightImage.setVisibility(View.VISIBLE);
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
        slideAnimator.setStartDelay(startDelay * SPEED);
        return slideAnimator;
    }


    /**
     * All steps play together and are ordered only by their own start delays. With SPEED 1, the
     * middle image grows 0→1.1 (125–550 ms), settles to 1.0 (550–625), grows to 1.1 (875–975), and
     * squashes Y to 0.8 (975–1225). The sides slide apart (1175–1375) while the middle restores Y
     * (1225–1375) and returns to 1.0 (1375–1475). The sides reshape (1375–1550) and settle Y to
     * 1.0 (1550–1625). The whole set begins after a further 100 ms.
     */
    public void startIntroAnimation() {
        AnimatorSet animator0 = createUniformScaleAnimator(middleImage, 0f, 1.1f, 425, 125);
        AnimatorSet animator1 = createUniformScaleAnimator(middleImage, 1.1f, 1.0f, 75, 550);

        AnimatorSet animator2 = createUniformScaleAnimator(middleImage, 1.0f, 1.1f, 100, 875);
        AnimatorSet animator3 = createScaleAnimator(middleImage, 1.1f, 1.1f, 1.1f, 0.8f, 250, 975);
        ValueAnimator animator4 = createSlideAnimator(200, 1175);
        AnimatorSet animator5 = createScaleAnimator(middleImage, 1.1f, 1.1f, 0.8f, 1.1f, 150, 1225);
        AnimatorSet animator6 = createUniformScaleAnimator(middleImage, 1.1f, 1.0f, 100, 1375);

        AnimatorSet animatorLeft = createScaleAnimator(leftImage, 1.1f, 1.0f, 0.8f, 1.1f, 175, 1375);
        AnimatorSet animatorRight = createScaleAnimator(rightImage, 1.1f, 1.0f, 0.8f, 1.1f, 175, 1375);

        AnimatorSet animatorLeftFinal = createScaleAnimator(leftImage, 1.0f, 1.0f, 1.1f, 1.0f, 75, 1550);
        AnimatorSet animatorRightFinal = createScaleAnimator(rightImage, 1.0f, 1.0f, 1.1f, 1.0f, 75, 1550);

        animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(100);
        animatorSet.playTogether(animator0, animator1, animator2, animator3, animator5, animator6, animator4, animatorLeft, animatorRight, animatorLeftFinal, animatorRightFinal);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The cross-fade starts only after every step of the intro has finished.
                startPictureCycle();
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

    /**
     * Must run after the view is created, because getView() is dereferenced. The starting scales
     * match the first values of the animators: 0 for the middle image, and X 1.1 with Y 0.8 for
     * the sides. Because of this, nothing jumps during the start delays.
     */
    public void initViews(){
        handler = new Handler();

        middleImage = (ImageView) getView().findViewById(R.id.image_middle);
        leftImage = (ImageView) getView().findViewById(R.id.image_left);
        rightImage = (ImageView) getView().findViewById(R.id.image_right);
        leftImage.setVisibility(View.INVISIBLE);
        rightImage.setVisibility(View.INVISIBLE);

        middleImage.setImageResource(R.drawable.ftue_big_ic_middle);
        rightImage.setImageResource(R.drawable.ftue_big_ic_side);
        leftImage.setImageResource(R.drawable.ftue_big_ic_side);

        middleImage.setScaleX(0f);
        middleImage.setScaleY(0f);

        leftImage.setScaleY(0.8f);
        leftImage.setScaleX(1.1f);

        rightImage.setScaleY(0.8f);
        rightImage.setScaleX(1.1f);
        startIntroAnimation();
    }

}
