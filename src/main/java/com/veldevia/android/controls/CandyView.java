/*
 * Provides a 32dp icon button, sized like an action bar item, that shows an active or passive
 * candy image and in mode 1 wiggles the active one again and again. setMode picks the image and
 * starts or stops the wiggle. Each wiggle's end listener schedules the next one, and
 * clearCandyAnimation breaks that chain. Attaching to a window restarts the wiggle in mode 1,
 * because detaching clears it.
 */
package com.veldevia.android.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veldevia.android.R;

public class CandyView extends FrameLayout {
    private ImageView mCandyImage;
    /**
     * Gap in milliseconds between the end of one wiggle and the start of the next; the first
     * wiggle after setMode(1) or after attaching waits a fixed 1000 ms instead.
     */
    private long mAnimationDelay = 30 * 1000; //30sec
    /**
     * The animator now running, or null; the end listener compares against it to decide whether to
     * repeat.
     */
    private ObjectAnimator rotateCandyAnimator;
    /**
     * 0 shows the active image still, 1 the active image wiggling, and 2 the passive image still.
     */
    private int mMode = 0;

    public CandyView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mCandyImage = new ImageView(getContext());
        mCandyImage.setContentDescription(getResources().getString(R.string.Invite_Friends));
        mCandyImage.setImageResource(R.drawable.ic_candy_active);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mCandyImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        FrameLayout.LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        mCandyImage.setLayoutParams(params);
        addView(mCandyImage);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setClickable(true);
        setPadding(padding, 0, padding, 0);
        // The foreground takes the theme's action bar item background, and the minimum height
        // takes the action bar size, falling back to 48 px when the theme lacks it.
        TypedArray ta = getContext().obtainStyledAttributes(new int[]{R.attr.actionBarItemBackground, R.attr.actionBarSize});
        setForeground(ta.getDrawable(0));
        setMinimumHeight(ta.getDimensionPixelSize(1, 48));
        ta.recycle();
    }

    public void setAnimationDelay(long animationDelay) {
        // Zero is accepted and makes the wiggles run back to back; a new value takes effect from
        // the next scheduled repeat.
        if (animationDelay >= 0) {
            mAnimationDelay = animationDelay;
        } else {
            mAnimationDelay = 30 * 1000; //if delay set to negative default is 30 sec
        }
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Calling this with 1 while already wiggling restarts the wiggle with the 1000 ms delay.
     */
    public void setMode(int mode) {
        mMode = mode;
        switch (mode) {
            case 0:
                mCandyImage.setImageResource(R.drawable.ic_candy_active);
                clearCandyAnimation();
                break;
            case 1:
                mCandyImage.setImageResource(R.drawable.ic_candy_active);
                createCandyAnimation(mCandyImage, false);
                break;
            case 2:
                mCandyImage.setImageResource(R.drawable.ic_candy_passive);
                clearCandyAnimation();
                break;
            // Any other value is stored, but the image and any running animation are left
            // unchanged.
            default:
                break;
        }
    }

    private void createCandyAnimation(final View view, boolean withDelay) {
        clearCandyAnimation();
        rotateCandyAnimator = ObjectAnimator.ofFloat(view, "rotation", -15, 15);//rotate
        rotateCandyAnimator.setDuration(60);
        rotateCandyAnimator.setInterpolator(new LinearInterpolator());
        // Six reverse repeats give seven 60 ms swings between -15 and 15 degrees, about 420 ms per
        // wiggle.
        rotateCandyAnimator.setRepeatCount(6);
        rotateCandyAnimator.setRepeatMode(ValueAnimator.REVERSE);
        if (withDelay) {
            rotateCandyAnimator.setStartDelay(mAnimationDelay);
        } else {
            rotateCandyAnimator.setStartDelay(1000);
        }
        rotateCandyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // repeat the wiggle after the delay, unless this animation was cleared
                if (rotateCandyAnimator == animation) {
                    createCandyAnimation(view, true);
                }
            }
        });
        rotateCandyAnimator.start();
    }

    private void clearCandyAnimation() {
        if (rotateCandyAnimator != null) {
            ObjectAnimator animator = rotateCandyAnimator;
            // The field is cleared before cancel so that the end callback cancel triggers does not
            // start a new wiggle.
            rotateCandyAnimator = null;
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check avoids starting a second wiggle when one is still scheduled.
        if (mMode == 1 && rotateCandyAnimator == null) {
            createCandyAnimation(mCandyImage, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        clearCandyAnimation();
        super.onDetachedFromWindow();
    }
}
