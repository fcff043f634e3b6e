/*
 * Combines a division tab strip with an info pager placed beneath it that expands and collapses
 * with animation. The picker listens to both children: tab clicks move the pager, and pager swipes
 * move the tabs. It also listens to the pager's animators, counting running animations in
 * animatingCount. Expand and collapse requests are ignored while any animation runs. A single
 * listener hears about selections, promo clicks, and each expand or collapse along with its
 * duration.
 */
package com.veldevia.android.legacy.controls.divisionpicker;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.PromoInfo;

import java.util.List;

/**
 * Control to show and interact with divisions
 */
public class DivisionPicker extends RelativeLayout implements DivisionTabStrip.TabClickListener, DivisionPager.DivisionInfoListener, Animator.AnimatorListener {

    public DivisionTabStrip tabs;
    public DivisionPager pager;
    public DivisionPickerListener listener;
    public List<CarDivision> divisions;
    public int expandedPagerHeight;
    /**
     * Animation durations in milliseconds, passed to the pager and reported to the listener.
     */
    public int EXPAND_DURATION = 400;
    public int COLLAPSE_DURATION = 200;

    public boolean futureRide;

    /**
     * Raised when an animation starts and lowered when it ends; a non-zero value blocks expand and
     * collapse.
     */
    public int animatingCount;

    public DivisionPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public DivisionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DivisionPicker(Context context) {
        super(context);
        initViews();
    }

    public void setDivisions(List<CarDivision> divisions, int selectedDivisionAdvertisement, boolean futureRide) {
        this.divisions = divisions;
        this.futureRide = futureRide;

        // The tabs and the pager get the same list and selected index, so tab and page positions
        // line up.
        tabs.setDivisions(divisions, selectedDivisionAdvertisement);
        pager.setDivisions(divisions, selectedDivisionAdvertisement);

        // For future rides & many divisions, keep the pager close - don't open it on selection
        if (!futureRide && divisions.size() == 1) {
            expandToDivision(divisions.get(0), 0L); // 0 duration - expand without animation
        }
    }

    /**
     * Unlike setDivisions, this leaves futureRide unchanged and never auto-expands the pager.
     */
    public void updateDivisions(List<CarDivision> divisions, int selectedDivisionAdvertisement, boolean openPromoBubble) {
        this.divisions = divisions;
        tabs.updateDivisions(divisions, selectedDivisionAdvertisement, openPromoBubble);
        pager.setDivisions(divisions, selectedDivisionAdvertisement);
    }

    public final void initViews() {

        tabs = new DivisionTabStrip(getContext());
        tabs.setId(R.id.divisions_tab_id);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.class_picker_tabs_height));
        tabs.setLayoutParams(params);
        tabs.setTabClickListener(this);

        expandedPagerHeight = getResources().getDimensionPixelOffset(R.dimen.class_picker_pager_height);

        pager = new DivisionPager(getContext());
        pager.setDivisionInfoListener(this);
        // The pager starts 1 px tall, which counts as collapsed.
        LayoutParams pagerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        pagerParams.addRule(RelativeLayout.BELOW, tabs.getId());
        pagerParams.topMargin = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics()); //to "hide"  below the transparent part of the tabs
        pager.setLayoutParams(pagerParams);

        // The pager is added before the tabs, so the tabs draw over the 8 dip where the two
        // overlap.
        addView(pager);
        addView(tabs);
    }

    public boolean isPagerExpanded() {
        // Anything taller than 2 px counts as expanded, which leaves room above the 1 px collapsed
        // height.
        return pager.getLayoutParams().height > 2;
    }

    public void resetTabs() {
        tabs.reset();
    }

    public void refreshTabs() {
        tabs.refresh();
    }

    /**
     * Returns the pixel height used when the pager is expanded, converted to float.
     */
    public float getExpandedInfoPagerHeight() {
        return expandedPagerHeight;
    }

    public View getFirstTab() {
        return tabs.getFirstTab();
    }

    public float getTabsHeight() {
        return tabs.getHeight();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // onAnimationEnd also follows a cancel and decrements the count there
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        animatingCount--;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {
        animatingCount++;
    }

    /**
     * This method only collapses. When the pager is expanded and idle, true collapses it over
     * COLLAPSE_DURATION and false collapses it at once with 0. Otherwise it does nothing.
     */
    public void setPagerExpanded(boolean expanded) {
        if (isPagerExpanded() && animatingCount == 0) {
            pager.collapse(expanded ? COLLAPSE_DURATION : 0L, this);
            if (listener != null) {
                listener.onDivisionCollapsed(expanded ? COLLAPSE_DURATION : 0L);
            }
        }
    }

    public void setDivisionPickerListener(DivisionPickerListener listener) {
        this.listener = listener;
    }

    public void selectDivision(CarDivision division) {
        expandToDivision(division, EXPAND_DURATION);
    }

    /**
     * Ignored while animating; the listener is told only when an expand was actually started.
     */
    public void expandToDivision(CarDivision division, long duration) {
        if (animatingCount == 0) {
            pager.expand(division, duration, expandedPagerHeight, this);
            if (listener != null) {
                listener.onDivisionExpanded(duration);
            }
        }
    }

    public void setFutureRideInConfirmationScreen(boolean futureRide) {
        tabs.setFutureRideInConfirmationScreen(futureRide);
    }

    public void clearDivisions() {
        tabs.setDivisions(null, -1);
    }

    /**
     * Collapses even if the pager is already collapsed, as long as no animation is running.
     */
    public void collapsePager() {
        if (animatingCount == 0) {
            pager.collapse(COLLAPSE_DURATION, this);
            if (listener != null) {
                listener.onDivisionCollapsed(COLLAPSE_DURATION);
            }
        }
    }

    public void setTabLabels(List<String> labels, boolean openPromoBubble) {
        tabs.setTabLabels(labels, openPromoBubble);
    }

    /**
     * Example: with two divisions, neither having an info pager, tapping a different tab only
     * selects it, and tapping the same tab again expands the pager. With a division that has an
     * info pager, a tap while expanded collapses it, and a tap on the same tab while collapsed
     * expands it.
     */
    @Override
    public void onTabClicked(int newPosition, int previousPosition) {
        // With no divisions there is nothing to select, and divisions.get would fail.
        if (divisions == null || divisions.size() == 0) {
            return;
        }
        pager.selectPage(newPosition, true);
        CarDivision selectedDivision = divisions.get(newPosition);

        // Re-tapping the current tab does not report a selection again; it only toggles the pager.
        if (listener != null && previousPosition != newPosition) {
            listener.onDivisionSelected(selectedDivision);
        }

        if (selectedDivision.hasInfoPager()) {
            if (isPagerExpanded()) {
                collapsePager();
                return;
            } else if (previousPosition == newPosition) {
                selectDivision(selectedDivision);
            }
        } else if ((previousPosition < 0 || divisions.get(previousPosition) == null || !divisions.get(previousPosition).hasInfoPager()) &&
                (futureRide || divisions.size() > 1)) {

            // Don't open division without info if no specific division is selected

            if (isPagerExpanded() && newPosition == previousPosition) {
                // This branch is reached only when the previous tab had no info pager and the ride
                // is a future ride or there are several divisions.
                collapsePager();
            } else if (newPosition == previousPosition) {
                selectDivision(selectedDivision);
            }
        }
    }

    @Override
    public void onPageScrolled(float delta) {
        tabs.setManualScroll(delta);
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab strip in step with swipes; the listener is told on every page selection,
        // including repeats.
        tabs.selectTab(position);
        if (listener != null) {
            listener.onDivisionSelected(divisions.get(position));
        }
    }

    @Override
    public void onPromoClicked(PromoInfo promoInfo, boolean campaign) {
        if (listener != null) {
            listener.onPromoSelected(promoInfo, campaign);
        }
    }

    /**
     * Durations passed to the expand and collapse callbacks are in milliseconds, and 0 means the
     * change was not animated.
     */
    public interface DivisionPickerListener {
        void onDivisionSelected(CarDivision selectedDivision);

        void onPromoSelected(PromoInfo promoInfo, boolean campaign);

        void onDivisionExpanded(long animationDuration);

        void onDivisionCollapsed(long animationDuration);
    }
}
