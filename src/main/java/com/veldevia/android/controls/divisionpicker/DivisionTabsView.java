/*
 * Shows a horizontally scrolling row of division tabs with an underline bar that marks the
 * selected tab. setDivisions or updateDivisions hand a list to buildDivisions, which sizes the
 * tabs in adjustLayoutSizes, inflates one tab per division, styles each through updateTabStyle,
 * fills the ETA labels and moves the underline with animateLineTo, which also scrolls the selected
 * tab toward the middle. Taps arrive in onClick, which restyles the old and new tabs and reports
 * to the TabClickListener. Tab child index i matches index i of mDivisions, and each tab's view id
 * is its division id, which the ETA lookup depends on. tabWidth and selectedPosition are shared by
 * sizing, styling, scrolling and the underline, so they must be set before any of those run.
 */
package com.veldevia.android.controls.divisionpicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.PromoInfo;
import com.veldevia.android.utils.DeviceUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DivisionTabsView extends HorizontalScrollView implements View.OnClickListener {

    /**
     * Bar under the selected tab, sized tabWidth by underlineHeight and moved horizontally through
     * its translation.
     */
    private View underLine;
    /**
     * Kept so a running underline move can be cancelled before the next one starts.
     */
    private ObjectAnimator underlineAnimator;
    /**
     * Division list from the last build; its indexes match tab child indexes and onClick reads
     * activity and promo info from it.
     */
    private List<CarDivision> mDivisions;
    private LinearLayout tabContainer;
    private LayoutInflater mInflater;
    private TabClickListener listener;
    /**
     * Index of the highlighted tab; setSelection sets -1 when the division is null or not in the
     * list.
     */
    private int selectedPosition;
    private int underlineHeight;
    private int defaultTabWidth;
    private int tabWidth;
    /**
     * Reused buffer for the visible part of this view, refilled before each scroll calculation.
     */
    private Rect visibleAreaRectangle;
    private boolean isEtaDisabled;

    /**
     * Limits the scroll analytics event to one per view instance.
     */
    private boolean mIsSentScrollEvent;
    /**
     * Set only when the slide-in animation ends, so scrolling before that is never reported.
     */
    private boolean mIsReadyForScrollEvent;

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!mIsSentScrollEvent) {
            if (mIsReadyForScrollEvent) {
                ClientEvents.getInstance().eventMainScreenClassSelectorScroll();
                mIsSentScrollEvent = true;
            }
        }
    }

    public DivisionTabsView(final Context context) {
        super(context);
        init();
    }

    /**
     * Builds the tree this view scrolls: a RelativeLayout holding the tab row and, aligned to its
     * bottom, the underline.
     */
    private void init() {
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setForegroundGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.bg_driver_top_white);
        visibleAreaRectangle = new Rect();
        mInflater = LayoutInflater.from(getContext());
        // dp to pixels for the current density; at density 2.0 the underline is 10 px high and a
        // default tab 200 px wide.
        underlineHeight = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext()
                        .getResources().getDisplayMetrics());
        defaultTabWidth = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getContext()
                        .getResources().getDisplayMetrics());
        tabWidth = defaultTabWidth;
        RelativeLayout globalLayout = new RelativeLayout(getContext());
        globalLayout.setId(R.id.divisions_tab_view_global_layout_id);
        // Wrap-content width lets the row grow wider than the viewport so it can scroll;
        // fill-viewport stretches it when it is narrower.
        globalLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tabContainer = new LinearLayout(getContext());
        tabContainer.setId(R.id.divisions_tab_view_tab_container_id);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabContainer.setLayoutParams(containerParams);
        underLine = new View(getContext());
        underLine.setId(R.id.divisions_tab_view_underline_id);
        underLine.setBackgroundColor(getContext().getResources().getColor(
                R.color.guid_c9));
        // The underline starts one default tab wide; adjustLayoutSizes changes the width on each
        // build.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                tabWidth, underlineHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        underLine.setLayoutParams(layoutParams);
        globalLayout.addView(tabContainer);
        globalLayout.addView(underLine);
        addView(globalLayout);

        mIsSentScrollEvent = false;
        mIsReadyForScrollEvent = false;
    }

    public void setDivisions(final List<CarDivision> divisions, final int defaultPosition) {
        // adjustLayoutSizes divides by getWidth(), so before the first layout the build waits for
        // a global layout pass.
        if (getWidth() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            // Pre-Jelly Bean devices only have the older removal method; removing
                            // the listener makes the deferred build run once.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            buildDivisions(divisions, defaultPosition, true, false);
                        }
                    });
        } else {
            buildDivisions(divisions, defaultPosition, true, false);
        }
    }

    public void updateDivisions(final List<CarDivision> divisions, final int defaultPosition, boolean animateDivisions) {
        // Builds at once and, being non-initial, moves the underline with a 320 ms animation
        // instead of jumping.
        buildDivisions(divisions, defaultPosition, false, animateDivisions);
    }

    /**
     * Example with a 1080 px view and 200 px default tabs: three divisions need 600 px, so each
     * gets 1080 / 3 = 360 px and fills the row; one division keeps 200 px with a centered
     * container and underline; six need 1200 px, so they stay 200 px and the row scrolls.
     */
    private void adjustLayoutSizes(List<CarDivision> divisions) {
        if ((divisions == null) || (divisions.size() <= 0)) {
            tabWidth = defaultTabWidth;
        } else if ((divisions.size() * defaultTabWidth) < getWidth()) {
            if (divisions.size() == 1) {
                tabWidth = defaultTabWidth;
                tabContainer.getLayoutParams().width = tabWidth;
                ((RelativeLayout.LayoutParams) underLine.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                tabWidth = getWidth() / divisions.size();
                tabContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((RelativeLayout.LayoutParams) underLine.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            }
        } else {
            tabWidth = defaultTabWidth;
            tabContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            ((RelativeLayout.LayoutParams) underLine.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        }
        underLine.getLayoutParams().width = tabWidth;
    }

    private void buildDivisions(final List<CarDivision> divisions, final int defaultPosition, boolean initial, boolean animateDivisions) {
        mDivisions = divisions;
        // Every rebuild discards all old tabs, so per-tab state survives only through mDivisions
        // and selectedPosition.
        tabContainer.removeAllViews();
        adjustLayoutSizes(divisions);
        // The slide-in runs only when requested, the list is non-empty and the total tab width
        // exceeds the screen width.
        if (!animateDivisions || (divisions == null || divisions.size() <= 0 || !checkIfAnimationNeeded(tabWidth, divisions.size()))) {
            animateDivisions = false;
        } else {
            //Animate
            underLine.setAlpha(0);  //Hide underLine from animation beginning
        }
        if (divisions != null) {
            final View.OnClickListener tempClickListener = this;
            // Set before the loop so updateTabStyle highlights defaultPosition while each tab is
            // created.
            selectedPosition = defaultPosition;
            for (int i = 0; i < divisions.size(); i++) {
                final int position = i;
                final CarDivision division = divisions.get(i);
                View view = mInflater.inflate(R.layout.division_picker_item,
                        tabContainer, false);
                // View id equals the division id; getEtaByDivisionId matches on it.
                view.setId(division.getId());
                // The tag is the list index; onClick reads it back.
                view.setTag(Integer.valueOf(position));
                view.setClickable(true);
                view.setOnClickListener(tempClickListener);
                view.setBackgroundResource(R.drawable.list_selector_blue);
                // Bottom padding of half the underline height keeps the tab content clear of the
                // bar.
                view.setPadding(0, 0, 0, underlineHeight / 2);
                updateTabStyle(
                        i,
                        view,
                        division.isActive());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                        .getLayoutParams();
                params.width = tabWidth;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                TextView textView = (TextView) view
                        .findViewById(R.id.lbl_division_title);
                textView.setText(division.getName());
                final ImageView iconPreview = (ImageView) view.findViewById(R.id.img);
                // The icon URL follows the division's active state; the placeholder shows while
                // Picasso loads it.
                Picasso.get().load(
                        division.isActive() ? division.getPickerIconUrl()
                                : division.getPickerInactiveIconUrl())
                        .placeholder(R.drawable.ic_undefined_class)
                        .into(iconPreview);

                if (animateDivisions) {
                    // Labels stay hidden during the slide-in and are shown again in
                    // onAnimationEnd.
                    textView.setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.lbl_division_eta).setVisibility(View.INVISIBLE);
                }
                tabContainer.addView(view);
            }
        }
        if (animateDivisions) {
            // Waits for the new tabs to be laid out before sliding; the listener removes itself so
            // the animation starts once per build.
            tabContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    tabContainer.removeOnLayoutChangeListener(this);
                    divisionsAnimate(tabContainer, divisions.size(), defaultPosition);
                }
            });
        }
        updateEta(divisions);
        // The first build and empty lists jump the underline with zero duration; other rebuilds
        // animate over 320 ms.
        animateLineTo(defaultPosition, (initial || divisions == null || divisions.size() == 0 ? 0 : 320));
    }

    private boolean checkIfAnimationNeeded(int tabWidth, int divisionsSize) {
        final int totalDivisionWidth = tabWidth * divisionsSize;
        // The cast requires the context to be an Activity, otherwise ClassCastException is thrown.
        final int screenWidth = DeviceUtils.getScreenWidth((Activity) getContext());
        return totalDivisionWidth > screenWidth;
    }

    /**
     * Starts the row shifted left by its full width and slides it to zero. Each tab adds 200 ms,
     * so six tabs take 1200 ms.
     */
    private void divisionsAnimate(LinearLayout layout, int divisionsSize, int selectedPosition) {
        final int initPosition = tabWidth * divisionsSize;
        final long animationDuration = divisionsSize * 200L;
        layout.setTranslationX(-initPosition);
        ObjectAnimator animation = ObjectAnimator.ofFloat(layout, View.TRANSLATION_X, 0);
        animation.setDuration(animationDuration);
        // Overshoot tension grows with the selected position: position 0 gives 1.3, position 3
        // gives 3.25.
        animation.setInterpolator(new OvershootInterpolator(setOvershootInterpolatorTension(selectedPosition)));
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The animator's target is the same row passed in, so the labels shown are those
                // of the tabs that slid.
                LinearLayout targetContainer = (LinearLayout) ((ObjectAnimator) animation).getTarget();
                for (int i = 0; i < targetContainer.getChildCount(); i++) {
                    View child = targetContainer.getChildAt(i);
                    child.findViewById(R.id.lbl_division_title).setVisibility(View.VISIBLE);
                    child.findViewById(R.id.lbl_division_eta).setVisibility(View.VISIBLE);
                }
                // The underline, hidden at the start of the build, fades in only after the row
                // settles.
                underLineFadeAnimation();
                mIsReadyForScrollEvent = true;
            }
        });
        animation.start();
    }

    /**
     * Overshoot tension for the slide-in animation; it grows with the selected position.
     */
    private float setOvershootInterpolatorTension(int defaultClassPosition) {
        return 0.65f * (defaultClassPosition + 2);
    }

    /**
     * Fades the underline from transparent to opaque over 300 ms at a constant rate.
     */
    private void underLineFadeAnimation() {
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(underLine, View.ALPHA, 0, 1);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.start();
    }

    private void animateLineTo(final int position, long duration) {
        // Cancelling first keeps two animators from driving the underline at once.
        if (underlineAnimator != null && underlineAnimator.isRunning()) {
            underlineAnimator.cancel();
        }
        // Target offset is position × tabWidth, for example position 2 with 360 px tabs gives 720
        // px; zero duration jumps there.
        underlineAnimator = ObjectAnimator.ofFloat(underLine,
                "translationX", (position) * tabWidth);
        underlineAnimator.setDuration(duration);
        underlineAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        underlineAnimator.start();
        scrollToCenter(position);
    }

    private void scrollToCenter(final int position) {
        // Centre of the tab in row pixels: with 200 px tabs, position 3 gives 100 + 600 = 700.
        int x = (tabWidth / 2) + ((position) * tabWidth);
        scrollToCenter(x, true);
    }

    private void scrollToCenter(final int midPos, final boolean animate) {
        this.getLocalVisibleRect(visibleAreaRectangle);
        // Scroll offset is the centre minus half the visible width, kept at least 0 and at most
        // the row width minus the visible width. Example: centre 700, visible 1080, six 200 px
        // tabs: 700 − 540 = 160, then capped to 1200 − 1080 = 120.
        int max = Math.max(midPos - visibleAreaRectangle.width() / 2, 0);
        max = Math.min(max, tabWidth * tabContainer.getChildCount() - visibleAreaRectangle.width());
        final int scrollOffset = max;
        // Posted so the scroll runs from the message queue after the current call, once pending
        // layout changes are processed.
        post(new Runnable() {
            @Override
            public void run() {
                if (animate)
                    DivisionTabsView.this.smoothScrollTo(scrollOffset, 0);
                else
                    DivisionTabsView.this.scrollTo(scrollOffset, 0);
            }
        });
    }

    /**
     * Selection is decided by comparing position with selectedPosition, so callers must update
     * that field first. The selected tab gets the highlight color, its own text sizes and a
     * full-size opaque icon; others get a color based on whether the division is active and a
     * dimmed icon at 90 % scale.
     */
    private void updateTabStyle(int position, View parent, boolean isActive) {
        TextView title = (TextView) parent.findViewById(R.id.lbl_division_title);
        TextView eta = (TextView) parent.findViewById(R.id.lbl_division_eta);
        View iconPreview = parent.findViewById(R.id.img);

        if (position == selectedPosition) {
            title.setTextColor(
                    getResources().getColor(R.color.guid_c9));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (getResources().getDimension(R.dimen.guid_dim_5)));

            eta.setTextColor(getResources().getColor(R.color.guid_c9));
            eta.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.guid_dim_12));

            iconPreview.setAlpha(1f);
            iconPreview.setScaleX(1f);
            iconPreview.setScaleY(1f);
        } else {
            title.setTextColor(
                    getResources().getColor(isActive ? R.color.guid_c7 : R.color.guid_c11));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (getResources().getDimension(R.dimen.guid_dim_12)));

            eta.setTextColor(getResources().getColor(isActive ? R.color.guid_c7 : R.color.guid_c11));
            eta.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.guid_dim_10));

            iconPreview.setAlpha(0.75f);
            iconPreview.setScaleX(0.9f);
            iconPreview.setScaleY(0.9f);
        }
    }

    public void updateEta(List<CarDivision> divisions) {
        // With ETAs disabled the list is treated as null, so every ETA label is cleared.
        if (isEtaDisabled) {
            divisions = null;
        }
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView textView = (TextView) tabContainer.getChildAt(i).findViewById(R.id.lbl_division_eta);
            if (divisions == null) {
                textView.setText("");
            } else {
                // Looks the ETA up by the tab's view id, which is its division id; a blank result
                // leaves the label empty instead of showing the template.
                String eta = getEtaByDivisionId(divisions, tabContainer.getChildAt(i).getId());
                if (TextUtils.isEmpty(eta)) {
                    textView.setText("");
                } else {
                    textView.setText(getContext().getString(R.string.confirmation_screen_eta_template, eta));
                }
            }
        }
    }

    /**
     * Same as the other updateEta but reads the stored division list.
     */
    public void updateEta() {
        List<CarDivision> divisions = null;
        if (!isEtaDisabled) {
            divisions = mDivisions;
        }
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView textView = (TextView) tabContainer.getChildAt(i).findViewById(R.id.lbl_division_eta);
            if (divisions == null) {
                textView.setText("");
            } else {
                String eta = getEtaByDivisionId(divisions, tabContainer.getChildAt(i).getId());
                if (TextUtils.isEmpty(eta)) {
                    textView.setText("");
                } else {
                    textView.setText(getContext().getString(R.string.confirmation_screen_eta_template, eta));
                }
            }
        }
    }

    /**
     * Linear search that returns the first matching division's ETA, or an empty string when none
     * matches.
     */
    private String getEtaByDivisionId(List<CarDivision> divisions, int carDivisonId) {
        for (CarDivision carDivision : divisions) {
            if (carDivision.getId() == carDivisonId) {
                return carDivision.getEstimateTime();
            }
        }
        return "";
    }

    /**
     * Clears the labels at once; turning ETAs back on does not refill them until updateEta() runs
     * again.
     */
    public void disableEta(boolean isEtaDisabled) {
        this.isEtaDisabled = isEtaDisabled;
        updateEta(null);
    }

    @Override
    public void onClick(View v) {
        // The tag set in buildDivisions gives the list index of the tapped tab.
        int clickPos = (int) v.getTag();
        boolean isActive = mDivisions.get(clickPos).isActive();
        // Tapping an inactive division leaves the selection unchanged and only asks for its promo
        // info when there is some.
        if (isActive) {
            int previousPosition = selectedPosition;
            if (clickPos != selectedPosition) {
                selectedPosition = clickPos;
                // The bounds check covers a selectedPosition of -1, and any index beyond the
                // current tabs, before restyling the old tab.
                if (previousPosition < tabContainer.getChildCount() && previousPosition >= 0) {
                    updateTabStyle(previousPosition, tabContainer.getChildAt(previousPosition), mDivisions.get(previousPosition).isActive());
                }
                updateTabStyle(clickPos, tabContainer.getChildAt(clickPos), isActive);
            }
            // The listener is called even when the tapped tab was already selected, in which case
            // both positions are equal. The underline is not moved here.
            if (listener != null) {
                listener.onTabClicked(selectedPosition, previousPosition);
            }
        } else {
            if (listener != null && mDivisions.get(clickPos).getInactivePromoInfo() != null) {
                listener.onOpenDivisionInfo(mDivisions.get(clickPos).getInactivePromoInfo(), false);
            }
        }
    }

    /**
     * Receives the new and previous tab index of a selection, and the promo info of a tapped
     * inactive division with active set to false.
     */
    public interface TabClickListener {
        void onTabClicked(int newPosition, int oldPosition);

        void onOpenDivisionInfo(PromoInfo promoInfo, boolean active);
    }

    public void setTabClickListener(TabClickListener listener) {
        this.listener = listener;
    }

    /**
     * xPos is a fraction of the row width, limited to 0..1 with values very near the ends snapped
     * to them. Example: 0.5 of a 1200 px row gives 600, and 600 + 100 = 700 for 200 px tabs. The
     * view scrolls without animation to centre 700 only if that point is already visible, and the
     * underline's left edge is placed at 600.
     */
    public void setManualScroll(float xPos) {
        float newPos = 0;
        if (xPos > 0.9999) {
            newPos = 1;
        } else if (xPos < 0.0001) {
            newPos = 0;
        } else {
            newPos = xPos;
        }
        newPos = newPos * tabContainer.getMeasuredWidth();
        int newPosAdjusted = (int) newPos + (tabWidth / 2);
        getLocalVisibleRect(visibleAreaRectangle);
        if (visibleAreaRectangle.contains(newPosAdjusted, 0)) {
            scrollToCenter(newPosAdjusted, false);
        }

        underLine.setX(newPos);
    }

    /**
     * Restyles the old and new tabs without notifying the listener or moving the underline; both
     * indexes must be valid tab and list positions.
     */
    public void silentPositionSelection(int position) {
        if (position == selectedPosition) return;
        int previousPosition = selectedPosition;
        selectedPosition = position;
        updateTabStyle(previousPosition, tabContainer.getChildAt(previousPosition), mDivisions.get(previousPosition).isActive());
        updateTabStyle(position, tabContainer.getChildAt(position), mDivisions.get(position).isActive());
    }

    /** Members the DivisionPicker calls (same row of tabs). */
    public void setLabels(List<String> labels, boolean animate) {
        // The labels are the tabs' titles, in tab order; the change is not animated.
        for (int i = 0; labels != null && i < labels.size() && i < tabContainer.getChildCount(); i++) {
            ((TextView) tabContainer.getChildAt(i).findViewById(R.id.lbl_division_title)).setText(labels.get(i));
        }
    }

    /** The row back to its start, the underline under the first tab. */
    public void reset() {
        // Zero duration jumps the underline and scrolls the row to its start; selectedPosition is
        // not changed.
        animateLineTo(0, 0);
    }

    /** Marks the division's tab as selected without telling the listener; null selects none. */
    public void setSelection(CarDivision division) {
        // indexOf compares with equals, so a division not in the list also yields -1 and nothing
        // is highlighted.
        selectedPosition = division == null || mDivisions == null ? -1 : mDivisions.indexOf(division);
        refresh();
    }

    /**
     * Reapplies the style of every tab from selectedPosition, then refreshes the ETA labels from
     * the stored list.
     */
    public void refresh() {
        for (int i = 0; mDivisions != null && i < tabContainer.getChildCount(); i++) {
            updateTabStyle(i, tabContainer.getChildAt(i), mDivisions.get(i).isActive());
        }
        updateEta();
    }

    /** A future ride in the confirmation screen has no ETA to show. */
    public void setFutureRideInConfirmationScreen(boolean futureRide) {
        disableEta(futureRide);
        // disableEta(false) has just cleared the labels, so they are refilled from the stored
        // list.
        if (!futureRide) {
            updateEta();
        }
    }

    /**
     * Selects and restyles like a tap but does not notify the listener; the underline and scroll
     * move over 320 ms.
     */
    public void scrollToTab(int position) {
        selectedPosition = position;
        refresh();
        animateLineTo(position, 320);
    }

    public View getFirstTab() {
        // Returns null while the row has no tabs.
        return tabContainer.getChildCount() > 0 ? tabContainer.getChildAt(0) : null;
    }
}
