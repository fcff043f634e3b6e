/*
 * Builds a row of tabs from a list of divisions and reports taps on them. setDivisions rebuilds
 * every tab and puts the single futureRideView back as the last child, then select marks one tab.
 * Each tab carries its position as its tag, and onClick compares that tag with selectedPosition to
 * choose which listener method to call. isScrollable is stored by setDivisions and read by both
 * touch overrides.
 */
package com.veldevia.android.redesign.ui.customviews.divisionpicker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.legacy.model.CarClass;

import java.util.List;

/**
 * The row of division tabs in the DivisionPicker: one tab per division (its name), the selected
 * one marked, and after them the future ride's text while one is shown. A tap on another tab
 * selects it (onTabSelected), a tap on the selected tab reports onTabReselected; both give the
 * tapped and the previously selected position. A row that is not scrollable ignores drags.
 */
public class DivisionTabs extends HorizontalScrollView implements View.OnClickListener {

    /**
     * Holds the division tabs at children 0 to tabCount - 1, followed by futureRideView.
     */
    private final LinearLayout tabContainer;
    /**
     * Created once in the constructor and re-added after each removeAllViews in setDivisions. It
     * has no tag and no click listener, so it is never treated as a tab.
     */
    private final TextView futureRideView;
    private OnTabClickListener listener;
    private boolean isScrollable = true;
    /**
     * Stays -1 while no tab is marked, for example after an out-of-range selectedIndex. A listener
     * can therefore receive -1 as lastSelectedPosition.
     */
    private int selectedPosition = -1;
    /**
     * Counts only the division tabs, not the future ride view, so select never touches that view.
     */
    private int tabCount;

    public DivisionTabs(final Context context) {
        super(context);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // fillViewport lets a short row stretch to the scroll view's width.
        addView(tabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        futureRideView = createTabView(context);
        futureRideView.setVisibility(GONE);
    }

    public void setTabClickListener(final OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setDivisions(final List<CarClass> divisions, final int selectedIndex,
                             final boolean isScrollable, final String futureRide) {
        this.isScrollable = isScrollable;
        tabContainer.removeAllViews();
        // A null list builds no tabs; the row then holds only the future ride view.
        tabCount = divisions == null ? 0 : divisions.size();
        for (int i = 0; i < tabCount; i++) {
            final TextView tab = createTabView(getContext());
            tab.setText(divisions.get(i).getName());
            // The boxed index read back in onClick.
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabContainer.addView(tab);
        }
        tabContainer.addView(futureRideView);
        select(selectedIndex);
        // A null futureRide hides the view and empties its text.
        showFutureRide(futureRide != null, futureRide);
    }

    public void showFutureRide(final boolean show, final String futureRide) {
        futureRideView.setText(show && futureRide != null ? futureRide : "");
        futureRideView.setVisibility(show && futureRide != null ? VISIBLE : GONE);
    }

    @Override
    public void onClick(final View v) {
        final int position = (int) v.getTag();
        final int lastSelected = selectedPosition;
        // For example, with tab 1 selected, tapping 1 calls onTabReselected(1, 1). Tapping 2 marks
        // tab 2 first and then calls onTabSelected(2, 1), so the listener already sees the new
        // selection.
        if (position == lastSelected) {
            if (listener != null) {
                listener.onTabReselected(position, lastSelected);
            }
        } else {
            select(position);
            if (listener != null) {
                listener.onTabSelected(position, lastSelected);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Returning false when the row is not scrollable lets taps reach the tabs.
        return isScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // Returning false here stops a drag from scrolling the row.
        return isScrollable && super.onTouchEvent(ev);
    }

    private void select(final int position) {
        // Out-of-range positions, for example 5 with 3 tabs, clear the selection instead of
        // marking a tab.
        selectedPosition = position >= 0 && position < tabCount ? position : -1;
        for (int i = 0; i < tabCount; i++) {
            final TextView tab = (TextView) tabContainer.getChildAt(i);
            final boolean selected = i == selectedPosition;
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private static TextView createTabView(final Context context) {
        final TextView tab = new TextView(context);
        // Converts 16 dp to pixels by the screen density and truncates the result; at a density of
        // 2 this gives 32 px.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        tab.setPadding(padding, 0, padding, 0);
        tab.setGravity(Gravity.CENTER);
        tab.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return tab;
    }

    public interface OnTabClickListener {

        void onTabSelected(int tabPosition, int lastSelectedPosition);

        void onTabReselected(int tabPosition, int lastSelectedPosition);
    }
}
