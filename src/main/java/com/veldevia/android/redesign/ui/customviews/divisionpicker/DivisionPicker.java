/*
 * Wraps a DivisionTabs strip, built in the constructor at full width and 104dp high, and turns its
 * tab callbacks into SelectionListener calls. setDivisions stores the list used to look up the
 * clicked division and passes that list on to the tabs along with the selected index, scroll mode
 * and future-ride text. Clicks are dropped while no list, an empty list or no callback is set. The
 * future-ride methods only forward to the tabs.
 */
package com.veldevia.android.redesign.ui.customviews.divisionpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.ClassSelectorDrawerViewModel;

import java.util.List;

/**
 * Hosts a single DivisionTabs row and forwards tab clicks to the SelectionListener, paired with
 * the division (this tree's CarClass) at the clicked position.
 */
public class DivisionPicker extends RelativeLayout implements DivisionTabs.OnTabClickListener {

    public SelectionListener callback;
    public List<CarClass> divisions;

    public DivisionTabs tabs;

    public DivisionPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initTabs();
    }

    @Override
    public void onTabSelected(final int tabPosition, final int lastSelectedPosition) {
        // Without a list or a listener there is no division to report, so the click is ignored.
        if (divisions == null || divisions.size() == 0 || callback == null) {
            return;
        }

        // The last argument is true only when the clicked tab was already selected, e.g.
        // tabPosition 2 with lastSelectedPosition 2.
        callback.onDivisionSelected(new ClassSelectorDrawerViewModel.DivisionClickedParams(divisions.get(tabPosition), tabPosition, lastSelectedPosition == tabPosition));
    }

    @Override
    public void onTabReselected(final int tabPosition, final int lastSelectedPosition) {
        if (divisions == null || divisions.size() == 0 || callback == null) {
            return;
        }

        // A reselect is reported as a highlight instead of a selection, with the same parameter
        // shape.
        callback.onDivisionHighlighted(new ClassSelectorDrawerViewModel.DivisionClickedParams(divisions.get(tabPosition), tabPosition, lastSelectedPosition == tabPosition));
    }

    public final void initTabs() {
        tabs = new DivisionTabs(getContext());
        tabs.setId(R.id.divisions_tab_id);

        // Converts 104dp to pixels for the screen density, e.g. 104 × 2.0 = 208 px, with the
        // fraction dropped by the int cast.
        final LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        104,
                        getContext().getResources().getDisplayMetrics()));

        tabs.setLayoutParams(lp);

        // The picker itself receives tab clicks, so the click handlers above work only because of
        // this registration.
        tabs.setTabClickListener(this);

        addView(tabs);
    }

    public void setDivisions(final List<CarClass> divisions, final int selectedIndex,
                             final boolean isScrollable, final String futureRide) {
        this.divisions = divisions;
        tabs.setDivisions(divisions, selectedIndex, isScrollable, futureRide);
    }

    /**
     * Hides the future-ride display on the tabs and passes no text.
     */
    public void clearFutureRide() {
        tabs.showFutureRide(false, null);
    }

    public void setCallback(final SelectionListener callback) {
        this.callback = callback;
    }

    public void setFutureRide(final String futureRide) {
        tabs.showFutureRide(true, futureRide);
    }

    public interface SelectionListener {

        void onDivisionSelected(ClassSelectorDrawerViewModel.DivisionClickedParams params);

        void onDivisionHighlighted(ClassSelectorDrawerViewModel.DivisionClickedParams params);

    }
}
