/*
 * Combines a strip of car-class tabs with a pager below it that grows to show details for the
 * chosen class and shrinks back. Tab clicks move the pager, and pager swipes move the tabs, so
 * both stay on the same position. Selection, expand, collapse and promo events are passed on to a
 * registered listener. This view is the animator listener for every pager expand and collapse, so
 * a shared counter of running animations blocks a new one until the current one ends.
 */
package com.veldevia.android.legacy.controls.divisionpicker;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.PromoInfo;

import java.util.List;

public class GettTogheterDivisionPicker extends RelativeLayout implements
        DivisionTabStrip.TabClickListener,
        DivisionPager.DivisionInfoListener,
        Animator.AnimatorListener {

    public DivisionTabStrip tabs;
    public DivisionPager pager;
    /**
     * Height in pixels that the pager grows to on expand, read from resources in initLayout.
     */
    public int expandedPagerHeight;
    public int expandDuration = 400;
    public int collapseDuration = 200;

    // number of expand/collapse animations currently running
    public int animationDepth;

    public DivisionPickerListener listener;

    public List<CarClass> carClasses;
    /**
     * When true, a single-class list is not expanded automatically, and re-tapping its tab can
     * still toggle the pager.
     */
    public boolean keepExpanded;

    public GettTogheterDivisionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public final void initLayout() {
        tabs = new DivisionTabStrip(getContext());
        tabs.setId(R.id.divisions_tab_id);
        RelativeLayout.LayoutParams tabsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.class_picker_tabs_height));
        tabs.setLayoutParams(tabsParams);
        tabs.setTabClickListener(this);

        expandedPagerHeight = getResources().getDimensionPixelOffset(R.dimen.class_picker_pager_height);

        pager = new DivisionPager(getContext());
        pager.setDivisionInfoListener(this);
        // The pager starts one pixel tall, which counts as collapsed because isExpanded needs a
        // height above 2.
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        pagerParams.addRule(BELOW, tabs.getId());
        float pagerMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
        // A negative 8dp top margin pulls the pager up under the bottom of the tab strip, for
        // example -16 pixels at density 2.
        pagerParams.topMargin = -(int) pagerMargin;
        pager.setLayoutParams(pagerParams);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // The pager is added before the tabs so the tabs draw on top where the two overlap.
        addView(pager);
        addView(tabs);
    }

    public float getTabsHeight() {
        return tabs.getHeight();
    }

    public float getExpandedInfoPagerHeight() {
        return expandedPagerHeight;
    }

    public void setCarClasses(List<CarClass> carClasses, int prevSelectedPosition, boolean keepExpanded) {
        this.carClasses = carClasses;
        this.keepExpanded = keepExpanded;
        tabs.setCarClasses(carClasses, prevSelectedPosition);
        pager.setCarClasses(carClasses, prevSelectedPosition);

        // With exactly one class and keepExpanded false, the pager opens at once with zero
        // duration.
        if (!keepExpanded && carClasses.size() == 1) {
            expandWithDuration(carClasses.get(0), 0);
        }

    }

    public void updateCarClasses(List<CarClass> carClasses, int selectedPosition, boolean forceMoveSwitch) {
        this.carClasses = carClasses;
        tabs.updateCarClasses(carClasses, selectedPosition, forceMoveSwitch);
        pager.setCarClasses(carClasses, selectedPosition);

    }

    /*
    -------------------------------- TabClickListener -------------------------------------
     */
    @Override
    public void onTabClicked(int newPosition, int oldPosition) {
        if (carClasses == null || carClasses.size() == 0) {
            return;
        }
        pager.selectPage(newPosition, true);

        CarClass carClass = carClasses.get(newPosition);

        if (listener != null) {
            // The listener hears about a tab click only when the selection actually changes, not
            // when the current tab is tapped again.
            if (oldPosition != newPosition) {
                listener.onClassSelected(carClass);
            }
        }

        // For an always-expandable class, any tap collapses an expanded pager, and a collapsed
        // pager opens only when the already selected tab is tapped again. For other classes,
        // re-tapping the selected tab toggles the pager, but only if the previous class was not
        // always-expandable and there are several classes or keepExpanded is set.
        if (carClass.isAlwaysExpandable()) {
            if (isExpanded()) {
                collapse();
            } else if (oldPosition == newPosition) {
                expand(carClass);
            }
        } else if (oldPosition < 0 || carClasses.get(oldPosition) == null || !carClasses.get(oldPosition).isAlwaysExpandable()) {
            if (keepExpanded || carClasses.size() > 1) {
                if (isExpanded() && newPosition == oldPosition) {
                    collapse();
                } else if (newPosition == oldPosition) {
                    expand(carClass);
                }
            }
        }
    }

    public void setFutureRideInConfirmationScreen(boolean futureRideInConfirmationScreen) {
        tabs.setFutureRideInConfirmationScreen(futureRideInConfirmationScreen);
    }
    @Override
    public void onPageScrolled(float percent) {
        tabs.setManualScroll(percent);
    }

    @Override
    public void onPageSelected(int newPosition) {
        // A swipe in the pager moves the tab strip to match, then the listener is told about the
        // new class.
        tabs.selectTab(newPosition);
        if (listener != null) {
            listener.onClassSelected(carClasses.get(newPosition));
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Raised on start and lowered on end or cancel; the expand and collapse methods start
        // nothing unless it is zero.
        animationDepth++;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        animationDepth--;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        animationDepth--;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        //do nothing
    }

    @Override
    public void onPromoClicked(PromoInfo promo, boolean appliedNow) {
        listener.onPromoSelected(promo, appliedNow);
    }

    public interface DivisionPickerListener {
        void onExpand(long duration);

        void onCollapse(long duration);

        void onClassSelected(CarClass carClasses);

        void onPromoSelected(PromoInfo promo, boolean appliedNow);

    }

    public void expand(CarClass carClass) {
        expandWithDuration(carClass, expandDuration);
    }

    public void expandWithDuration(CarClass carClass, long duration) {
        // While an animation runs, the request is dropped and the listener is not told.
        if (animationDepth == 0) {
            pager.expand(carClass, duration, expandedPagerHeight, this);
            if (listener != null) {
                listener.onExpand(duration);
            }
        }
    }

    public void collapse() {
        if (animationDepth == 0) {
            pager.collapse(collapseDuration, this);
            if (listener != null) {
                listener.onCollapse(collapseDuration);
            }
        }
    }

    /**
     * Despite its name, this only collapses, and only when expanded and idle. If animate is false,
     * both the pager and the listener get a duration of 0.
     */
    public void setExpanded(boolean animate) {
        if (isExpanded() && animationDepth == 0) {
            pager.collapse(animate ? collapseDuration : 0, this);
            if (listener != null) {
                listener.onCollapse(animate ? collapseDuration : 0);
            }
        }
    }

    public void setDivisionPickerListener(DivisionPickerListener listener) {
        this.listener = listener;

    }

    public boolean isExpanded() {
        // A collapsed pager sits at 1 pixel, so any height above 2 counts as expanded.
        return pager.getLayoutParams().height > 2;
    }

    public View getFirstTab() {
        return tabs.getFirstTab();
    }
}
