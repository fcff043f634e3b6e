package com.veldevia.android.controls.divisionpicker;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.veldevia.android.R;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.PromoInfo;

import java.util.List;


/**
 * Combines a tab bar of car divisions ({@link DivisionTabs}) with an info pager
 * ({@link DivisionInfoPager}) placed below it, which can be expanded and collapsed.
 */
public class DivisionPicker extends RelativeLayout implements Animator.AnimatorListener, DivisionInfoPagerView.DivisionInfoPagerListener, DivisionTabsView.TabClickListener {


    /**
     * Receives expand, collapse and selection events from the picker; the reported durations are
     * the values passed to the info pager.
     */
    public interface DivisionPickerListener {
        /**
         * Gets called when the info pager starts expanding
         * with the specified duration.
         */
        void onDivisionExpanding(long duration);

        /**
         * Gets called when the currently selected division is changed
         * by a tab click or by scrolling the info pager.
         */
        void onDivisionSelected(CarDivision division);

        /**
         * Gets called when a promo is selected.
         */
        void onPromoSelected(PromoInfo promoInfo, boolean forceImageDisplay);

        /**
         * Gets called when the info pager starts collapsing
         * with the specified duration.
         */
        void onCollapsing(long duration);
    }

    private DivisionTabsView tabs;
    private DivisionInfoPagerView infoPager;

    private int expandedPagerHeight;
    private List<CarDivision> divisions;
    private int expandDuration = 400;
    private int collapseDuration = 200;
    private DivisionPickerListener listener;
    /**
     * Counts the pager animations that report to this view: incremented on start, decremented on
     * end, which also follows a cancel. Expand and collapse requests run only while it is zero.
     */
    private int animationDepth;
    private boolean futureRide;


    public DivisionPicker(Context context) {
        super(context);
        initViews();
    }

    public DivisionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DivisionPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        tabs = new DivisionTabsView(getContext());
        tabs.setId(R.id.divisions_tab_id);

        LayoutParams tabsLp = new LayoutParams(LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.class_picker_tabs_height));
        tabs.setLayoutParams(tabsLp);
        tabs.setTabClickListener(this);

        expandedPagerHeight = getResources().getDimensionPixelOffset(R.dimen.class_picker_pager_height);

        infoPager = new DivisionInfoPagerView(getContext());
        infoPager.setDivisionInfoListener(this);

        // The pager starts one pixel high, which counts as collapsed. isExpanded() treats anything
        // above 2 px as expanded, so the collapsed height must stay at 2 px or less.
        LayoutParams infoPagerLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        infoPagerLp.addRule(RelativeLayout.BELOW, tabs.getId());
        infoPagerLp.topMargin = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics()); // let the pager overlap the bottom of the tabs
        infoPager.setLayoutParams(infoPagerLp);


        // The pager is added before the tabs so the tabs draw above it where the negative top
        // margin makes them overlap.
        addView(infoPager);
        addView(tabs);
    }

    /**
     * Set the currently loaded divisions and their initially selected index
     * @param futureRide if false and there is only one division,
     *                   that division is expanded right away.
     */
    public void setDivisions(List<CarDivision> divisions, int selectedIndex, boolean futureRide) {
        this.divisions = divisions;
        this.futureRide = futureRide;
        tabs.setDivisions(divisions, selectedIndex);
        infoPager.setDivisions(divisions, selectedIndex);

        // A single division outside a future ride is expanded at once with no delay. onTabClicked
        // then never toggles it.
        if (!futureRide && divisions.size() == 1) {

            expandDivisionWithDelay(divisions.get(0), 0);
        }
    }

    public void expandDivision(CarDivision division) {

        // expandDuration is passed as the delay argument, and the listener receives the same value
        // as the expanding duration.
        expandDivisionWithDelay(division, expandDuration);
    }

    public void expandDivisionWithDelay(CarDivision division, long delay) {
        // A request made while an animation runs is dropped, not queued.
        if (animationDepth == 0) {
            infoPager.expand(division, delay, expandedPagerHeight, this);
            if (listener != null) {

                listener.onDivisionExpanding(delay);
            }
        }
    }

    public void collapseDivisions() {
        if (animationDepth == 0) {
            infoPager.collapse(collapseDuration, this);
            if (listener != null) {
                listener.onCollapsing(collapseDuration);

            }
        }
    }

    /**
     * Updates the divisions in place.
     */
    public void updateDivisions(List<CarDivision> divisions, int selectedIndex, boolean updateLabels) {
        this.divisions = divisions;
        tabs.updateDivisions(divisions, selectedIndex, updateLabels);
        infoPager.setDivisions(divisions, selectedIndex);
    }


    /**
     * Replaces the labels in the tabs with the new labels,
     * optionally animating the change.
     */
    public void setTabLabels(List<String> labels, boolean animate) {
        tabs.setLabels(labels, animate);
    }

    public void resetTabs() {
        tabs.reset();
    }

    public void clearTabSelection() {

        tabs.setSelection(null);
    }

    public void refreshTabs() {
        tabs.refresh();
    }

    public void setFutureRideInConfirmationScreen(boolean futureRide) {
        tabs.setFutureRideInConfirmationScreen(futureRide);
    }

    public void setDivisionPickerListener(DivisionPickerListener divisionPickerListener) {
        listener = divisionPickerListener;
    }

    @Override
    public void onTabClicked(int position, int previousPosition) {

        if (divisions == null || divisions.size() == 0) {
            // nothing to select yet
            return;
        }

        // let the info pager select
        infoPager.setCurrentScreen(position, true);

        // update and notify division
        CarDivision div = divisions.get(position);
        // Re-clicking the selected tab does not notify the listener again.
        if (listener != null && previousPosition != position) {
            listener.onDivisionSelected(div);
        }

        // For a provider division, a click on any tab collapses an expanded pager. A collapsed
        // pager only expands when the selected tab is clicked again.
        if (div.isProvider()) {

            if (isExpanded()) {
                collapseDivisions();
            } else if (previousPosition == position) {
                // the selected tab was clicked again while the pager is collapsed, so expand it

                expandDivision(div);
            }
        } else if (previousPosition < 0 || divisions.get(previousPosition) == null || !divisions.get(previousPosition).isProvider()) {


            // Reached only when there was no previous tab or it was not a provider.
            // previousPosition < 0 is checked before get(), so -1 never indexes the list.
            // Re-clicking the same tab toggles the pager.
            if (futureRide || divisions.size() > 1) {

                if (isExpanded() && position == previousPosition) {
                    collapseDivisions();
                } else if (position == previousPosition) {
                    expandDivision(div);
                }
            }
        }
    }

    /**
     * Called when a promo is selected.
     * The promo info is passed on to the listener.
     */
    @Override
    public void onOpenDivisionInfo(PromoInfo infoSelected, boolean forceImageDisplay) {
        if (listener != null) {
            listener.onPromoSelected(infoSelected, forceImageDisplay);
        }
    }

    @Override
    public void onDivisionInfoScrollTo(float manualTabsScroll) {
        tabs.setManualScroll(manualTabsScroll);
    }

    @Override
    public void onDivisionInfoScreenChanged(int positionToScroll) {
        tabs.scrollToTab(positionToScroll);
        if (listener != null) listener.onDivisionSelected(divisions.get(positionToScroll));
    }

    public void collapseIfExpanded(boolean animated) {
        if (isExpanded() && animationDepth == 0) {
            // A non-animated collapse passes a zero duration to both the pager and the listener.
            infoPager.collapse(animated ? collapseDuration : 0, this);
            if (listener != null) {
                listener.onCollapsing(animated ? collapseDuration : 0);
            }
        }
    }

    public boolean isExpanded() {
        // Compares against the layout height, not the measured height. The collapsed height set in
        // initViews is 1 px.
        return infoPager.getLayoutParams().height > 2;
    }

    public float getExpandedInfoPagerHeight() {
        return expandedPagerHeight;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        animationDepth++;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        animationDepth--;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // onAnimationEnd is also called after a cancel and decrements the count there
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // ignore
    }

    public float getTabsHeight() {
        return tabs.getHeight();
    }

    public View getFirstTab() {
        return tabs.getFirstTab();
    }

}
