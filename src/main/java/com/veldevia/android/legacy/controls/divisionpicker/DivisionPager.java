/*
 * The pager builds one page per class or division, in list order, so a list index is also a child
 * index. The page shown is switched after a post, once the new children exist in the layout.
 * expand finds its page by indexOf in the list last set, then animates the layout height, and
 * collapse animates it to 1 px. Horizontal scrolling is turned into a 0 to 1 fraction for the
 * listener, the form DivisionTabStrip.setManualScroll takes.
 */
package com.veldevia.android.legacy.controls.divisionpicker;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.controls.divisionpicker.HorizontalPagerView;
import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.PromoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The class pages under the gett-together division picker's tabs: one full-width page per class
 * (its name, description and promo line, the promo clickable), swiped or selected; it opens to a
 * height and closes to 1 px with an animation, and reports page scrolls, page changes and promo
 * clicks.
 */
public class DivisionPager extends HorizontalPagerView implements HorizontalPagerView.OnScreenSwitchListener {

    public interface DivisionInfoListener {
        /** How far (0 to 1) the pages have scrolled over all of them. */
        void onPageScrolled(float percent);

        void onPageSelected(int newPosition);

        /**
         * From this class appliedNow is always true, since the promo row is its only caller.
         */
        void onPromoClicked(PromoInfo promo, boolean appliedNow);
    }

    private DivisionInfoListener listener;
    /**
     * These are copies of the lists last given. expand looks pages up with indexOf, so the match
     * depends on the model's equals.
     */
    private List<CarClass> carClasses = new ArrayList<>();
    /** The legacy DivisionPicker's divisions, one page each as for classes. */
    private List<CarDivision> divisions = new ArrayList<>();

    public DivisionPager(Context context) {
        super(context);
        setOnScreenSwitchListener(this);
    }

    public void setDivisionInfoListener(DivisionInfoListener listener) {
        this.listener = listener;
    }

    public void setCarClasses(List<CarClass> carClasses, int selectedPosition) {
        // A null list becomes empty, which leaves the pager with no pages.
        this.carClasses = carClasses != null ? new ArrayList<>(carClasses) : new ArrayList<CarClass>();
        removeAllViews();
        for (CarClass carClass : this.carClasses) {
            // Before the first layout getWidth is 0, so each page starts 1 px wide and
            // onSizeChanged widens it later.
            addView(createPage(carClass), new LinearLayout.LayoutParams(Math.max(getWidth(), 1),
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (selectedPosition >= 0 && selectedPosition < this.carClasses.size()) {
            final int position = selectedPosition;
            // The switch waits for a post so the new pages have been laid out. An out-of-range
            // position skips the switch.
            post(new Runnable() {
                @Override
                public void run() {
                    setCurrentScreen(position, false);
                }
            });
        }
    }

    public void setDivisions(List<CarDivision> divisions, int selectedPosition) {
        this.divisions = divisions != null ? new ArrayList<>(divisions) : new ArrayList<CarDivision>();
        removeAllViews();
        for (CarDivision division : this.divisions) {
            addView(createPage(division.getName(), division.getDescription(), division.getGeneralPromoInfo()),
                    new LinearLayout.LayoutParams(Math.max(getWidth(), 1), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (selectedPosition >= 0 && selectedPosition < this.divisions.size()) {
            final int position = selectedPosition;
            post(new Runnable() {
                @Override
                public void run() {
                    setCurrentScreen(position, false);
                }
            });
        }
    }

    /**
     * An unknown division keeps the current page but still opens the pager. A height of 0 or less
     * opens it to its measured height.
     */
    public void expand(CarDivision division, long duration, int height, Animator.AnimatorListener animatorListener) {
        int position = divisions.indexOf(division);
        if (position >= 0) {
            setCurrentScreen(position, false);
        }
        animateHeight(getLayoutParams().height, height > 0 ? height : getMeasuredHeight(), duration, animatorListener);
    }

    public void selectPage(int position, boolean animate) {
        setCurrentScreen(position, animate);
    }

    /** Shows the class's page and opens the pager to height px over duration ms. */
    public void expand(CarClass carClass, long duration, int height, Animator.AnimatorListener animatorListener) {
        int position = carClasses.indexOf(carClass);
        if (position >= 0) {
            setCurrentScreen(position, false);
        }
        animateHeight(getLayoutParams().height, height > 0 ? height : getMeasuredHeight(), duration, animatorListener);
    }

    /** Closes the pager to 1 px (the closed height the picker tests). */
    public void collapse(long duration, Animator.AnimatorListener animatorListener) {
        // Animates from the current layout height down to 1 px.
        animateHeight(getLayoutParams().height, 1, duration, animatorListener);
    }

    private void animateHeight(final int from, final int to, long duration, Animator.AnimatorListener animatorListener) {
        // It animates a 0 to 1 fraction rather than the height, so each update can write the
        // layout params itself.
        ValueAnimator animation = ValueAnimator.ofFloat(0f, 1f);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Once the view has no layout params, updates are skipped instead of failing.
                if (getLayoutParams() != null) {
                    // getAnimatedFraction already has the DecelerateInterpolator applied. For
                    // example, going from 1 to 301 px at fraction 0.5 gives 1 + 150 = 151 px.
                    getLayoutParams().height = from + (int) ((to - from) * animator.getAnimatedFraction());
                    requestLayout();
                }
            }
        });
        animation.setInterpolator(new DecelerateInterpolator(1.6f));
        animation.setDuration(duration);
        if (animatorListener != null) {
            // The listener is added before start, so it also hears the start of the animation.
            animation.addListener(animatorListener);
        }
        animation.start();
    }

    @Override
    public void onScreenSwitched(int screen) {
        // Screens outside the current children, such as after the pages were removed, are not
        // reported.
        if (listener != null && screen >= 0 && screen < getChildCount()) {
            listener.onPageSelected(screen);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // For example, a width of 1080 with 4 pages gives a range of 3240, so a scroll of 1620
        // reports 0.5. One page, or a width of 0 before layout, gives a range of 0 and no report.
        // The clamp keeps overscroll inside 0 to 1.
        int range = getWidth() * Math.max(getChildCount() - 1, 0);
        if (listener != null && range > 0) {
            listener.onPageScrolled(Math.max(0f, Math.min(1f, l / (float) range)));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change matters here, because pages already fill the height.
        if (w != oldw) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).getLayoutParams().width = w;
            }
            // The current screen is read before the relayout. The old scroll offset was measured
            // in the old page width, so the screen is set again after the layout.
            final int current = getCurrentScreen();
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                    setCurrentScreen(current, false);
                }
            });
        }
    }

    private View createPage(CarClass carClass) {
        return createPage(carClass.getName(), carClass.getDescription(), carClass.getGeneralPromoInfo());
    }

    private View createPage(String nameText, String descriptionText, final PromoInfo promo) {
        // The 16 dp padding is turned into pixels for this display.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(padding, padding, padding, padding);

        TextView name = new TextView(getContext());
        name.setText(nameText);
        page.addView(name);

        // The description and promo rows are added only when they have text, so a page can be just
        // its name.
        if (!TextUtils.isEmpty(descriptionText)) {
            TextView description = new TextView(getContext());
            description.setText(descriptionText);
            page.addView(description);
        }

        if (promo != null && !TextUtils.isEmpty(promo.getHeader())) {
            TextView promoView = new TextView(getContext());
            promoView.setText(promo.getHeader());
            promoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPromoClicked(promo, true);
                    }
                }
            });
            page.addView(promoView);
        }
        return page;
    }
}
