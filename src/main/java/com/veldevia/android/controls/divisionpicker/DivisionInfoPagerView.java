/*
 * Shows one page per car division, each as wide as the view and showing pricing and description,
 * in a horizontal pager that the user cannot drag. Pages are built only once the view has a width,
 * since each page takes the measured width. Scroll position goes to a listener as a fraction of
 * the whole page strip, and screen switches are passed on too. The initialSelection flag keeps the
 * jump to the starting page from being reported. The view's height can be animated down to
 * collapse it or up from zero to expand it.
 */
package com.veldevia.android.controls.divisionpicker;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.model.CarDivision;

import java.util.List;

public class DivisionInfoPagerView extends HorizontalPagerView implements HorizontalPagerView.OnScreenSwitchListener {

    private LayoutInflater mInflater;
    private DivisionInfoPagerListener listener;

    private boolean initialSelection;


    public interface DivisionInfoPagerListener {
        void onDivisionInfoScrollTo(float offset);
        void onDivisionInfoScreenChanged(int screen);
    }

    public DivisionInfoPagerView(Context context) {
        super(context);

        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        setFocusable(true);

        mInflater = LayoutInflater.from(getContext());

        setOnScreenSwitchListener(this);

    }

    /**
     * Move events return false without reaching the pager base class, while other actions still
     * pass through to it.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    /**
     * Move events are ignored so the pages can't be swiped by the user.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    public void setDivisions(final List<CarDivision> divisions, final int selectedPosition) {

        // A zero width means layout has not happened yet, and building now would give each page
        // width 0, so the build waits for the next global layout.
        if (getWidth() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so the build runs only once; older API levels
                    // only have the differently named removal method.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    buildDivisionsInfo(divisions, selectedPosition);

                }
            });
        } else {
            buildDivisionsInfo(divisions, selectedPosition);

        }
    }

    private void buildDivisionsInfo(final List<CarDivision> divisions, final int selectedPosition) {

        removeAllViews();
        // Set before the pages are added so that the scroll caused by setCurrentScreen below is
        // not reported to the listener.
        initialSelection = true;

        if (divisions != null) {
            for (int i = 0; i < divisions.size(); i++) {
                final CarDivision division = divisions.get(i);

                View tab = mInflater.inflate(R.layout.division_info_fragment, this, false);
                // The id links the page to its division for expand(CarDivision, ...), and the tag
                // holds its position.
                tab.setId(division.getId());
                tab.setTag(i);

                LinearLayout.LayoutParams tabParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
                tabParams.width = getMeasuredWidth();

                final TextView lbl_pricing = (TextView) tab.findViewById(R.id.lbl_pricing);
                lbl_pricing.setText(division.getPricing());

                final TextView lbl_samples = (TextView) tab.findViewById(R.id.lbl_samples);
                lbl_samples.setText(division.getDescription());


                addView(tab);
            }
        }


        setCurrentScreen(selectedPosition, false);
        initialSelection = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The offset is the scroll x over the full strip width, so with 3 pages of 1000px,
        // scrolling to the second page gives 1000 / 3000 = 0.333.
        if (listener != null && !initialSelection) {
            listener.onDivisionInfoScrollTo(l * 1.0f / (getChildCount() * 1.0f * (getMeasuredWidth() * 1.0f)));
        } else {
            initialSelection = false;
        }
    }

    public void setDivisionInfoListener(DivisionInfoPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScreenSwitched(int screen) {
        if (listener != null) {
            listener.onDivisionInfoScreenChanged(screen);
        }
    }

    public void collapse(long duration, Animator.AnimatorListener listener) {
        final int initialHeight = getLayoutParams().height;

        ValueAnimator expandAnimation = ValueAnimator.ofFloat(0f, 1f);

        expandAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (getLayoutParams() != null) {
                    // The height shrinks to 1px rather than 0, so a 400px start gives 400 - 200 +
                    // 1 = 201 at fraction 0.5 and 1 at the end.
                    getLayoutParams().height = initialHeight - (int) (initialHeight * animation.getAnimatedFraction()) + 1;
                    requestLayout();
                }

            }
        });

        expandAnimation.setInterpolator(new DecelerateInterpolator(1.6f));
        expandAnimation.setDuration(duration);
        if (listener != null) {
            expandAnimation.addListener(listener);
        }
        expandAnimation.start();
    }

    public void expand(long duration, int height, Animator.AnimatorListener listener) {

        // A height argument that is zero or negative falls back to the current measured height.
        int targetHeight = height > 0 ? height : getMeasuredHeight();

        getLayoutParams().height = 0;

        ValueAnimator expandAnimation = ValueAnimator.ofFloat(0f, 1f);

        expandAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (getLayoutParams() != null) {
                    // The height grows linearly with the animated fraction, so a 300px target at
                    // fraction 0.5 gives 150.
                    getLayoutParams().height = (int) (targetHeight * animation.getAnimatedFraction());
                    requestLayout();
                }

            }
        });

        expandAnimation.setInterpolator(new DecelerateInterpolator(1.6f));
        expandAnimation.setDuration(duration);
        if (listener != null) {
            expandAnimation.addListener(listener);
        }
        expandAnimation.start();
    }

    /** Shows the division's page (its id is the division id), then expands as above. */
    public void expand(CarDivision division, long duration, int height, Animator.AnimatorListener listener) {
        // If several pages share the id, the last match wins; with no match or a null division,
        // the current page stays.
        for (int i = 0; division != null && i < getChildCount(); i++) {
            if (getChildAt(i).getId() == division.getId()) {
                setCurrentScreen(i, false);
            }
        }
        expand(duration, height, listener);
    }

}
