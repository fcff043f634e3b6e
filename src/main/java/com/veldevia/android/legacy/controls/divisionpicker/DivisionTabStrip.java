package com.veldevia.android.legacy.controls.divisionpicker;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.CarDivision;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab row of the gett-together division picker: one tab per class (its name, and its eta unless
 * the picker shows a future ride in the confirmation screen), the selected one marked; it scrolls
 * with the class pager under it and reports tab clicks.
 */
public class DivisionTabStrip extends HorizontalScrollView {

    public interface TabClickListener {
        void onTabClicked(int newPosition, int oldPosition);
    }

    private final LinearLayout container;
    private TabClickListener tabClickListener;
    private List<CarClass> carClasses = new ArrayList<>();
    private int selectedPosition = -1;
    private boolean futureRideInConfirmationScreen;
    /** The legacy DivisionPicker's divisions (null while the tabs show classes) and its tab labels. */
    private List<CarDivision> divisions;
    private List<String> labels;

    public DivisionTabStrip(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    /** New classes; selectedPosition is the tab to mark (none when out of range). */
    public void setCarClasses(List<CarClass> carClasses, int selectedPosition) {
        this.carClasses = carClasses != null ? new ArrayList<>(carClasses) : new ArrayList<CarClass>();
        divisions = null;
        buildTabs();
        selectTab(selectedPosition, false);
    }

    /** The legacy DivisionPicker's divisions, shown as setCarClasses shows classes; null clears the tabs. */
    public void setDivisions(List<CarDivision> divisions, int selectedPosition) {
        this.divisions = divisions != null ? new ArrayList<>(divisions) : new ArrayList<CarDivision>();
        buildTabs();
        selectTab(selectedPosition, false);
    }

    /** As updateCarClasses; there is no promo bubble on these tabs, so openPromoBubble changes nothing. */
    public void updateDivisions(List<CarDivision> divisions, int selectedPosition, boolean openPromoBubble) {
        this.divisions = divisions != null ? new ArrayList<>(divisions) : new ArrayList<CarDivision>();
        buildTabs();
        selectTab(selectedPosition, true);
    }

    /** The labels take the place of the tabs' names, in tab order. */
    public void setTabLabels(List<String> labels, boolean openPromoBubble) {
        this.labels = labels;
        refresh();
    }

    /** No tab selected. */
    public void reset() {
        selectTab(-1, false);
    }

    public void refresh() {
        buildTabs();
        markSelected();
    }

    /**
     * Like setCarClasses; forceMoveSwitch moves the strip to the selected tab at once instead of
     * scrolling there.
     */
    public void updateCarClasses(List<CarClass> carClasses, int selectedPosition, boolean forceMoveSwitch) {
        this.carClasses = carClasses != null ? new ArrayList<>(carClasses) : new ArrayList<CarClass>();
        buildTabs();
        selectTab(selectedPosition, !forceMoveSwitch);
    }

    /** A future ride in the confirmation screen has no eta to show, so the tabs show names only. */
    public void setFutureRideInConfirmationScreen(boolean futureRideInConfirmationScreen) {
        this.futureRideInConfirmationScreen = futureRideInConfirmationScreen;
        buildTabs();
        markSelected();
    }

    /** Follows the pager: percent is how far (0 to 1) the pager has scrolled over all its pages. */
    public void setManualScroll(float percent) {
        int range = Math.max(0, container.getWidth() - getWidth());
        scrollTo((int) (Math.max(0f, Math.min(1f, percent)) * range), 0);
    }

    public void selectTab(int position) {
        selectTab(position, true);
    }

    private void selectTab(int position, boolean smooth) {
        selectedPosition = position >= 0 && position < tabCount() ? position : -1;
        markSelected();
        final View tab = selectedPosition >= 0 ? container.getChildAt(selectedPosition) : null;
        if (tab != null) {
            final boolean smoothScroll = smooth;
            post(new Runnable() {
                @Override
                public void run() {
                    int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                    if (smoothScroll) {
                        smoothScrollTo(Math.max(0, x), 0);
                    } else {
                        scrollTo(Math.max(0, x), 0);
                    }
                }
            });
        }
    }

    /** The first tab's view; null before there are classes. */
    public View getFirstTab() {
        return container.getChildCount() > 0 ? container.getChildAt(0) : null;
    }

    private void buildTabs() {
        container.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < tabCount(); i++) {
            String name = divisions != null ? divisions.get(i).getName() : carClasses.get(i).getName();
            if (labels != null && i < labels.size()) {
                name = labels.get(i);
            }
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setMaxLines(2);
            String eta = futureRideInConfirmationScreen ? null : divisions != null ? divisions.get(i).getDisplayEta() : carClasses.get(i).getDisplayEta();
            tab.setText(TextUtils.isEmpty(eta) ? name : name + "\n" + eta);
            tab.setContentDescription(name);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int oldPosition = selectedPosition;
                    selectTab(position, true);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClicked(position, oldPosition);
                    }
                }
            });
            container.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void markSelected() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View tab = container.getChildAt(i);
            tab.setSelected(i == selectedPosition);
            tab.setAlpha(i == selectedPosition ? 1f : 0.6f);
        }
    }

    private int tabCount() {
        return divisions != null ? divisions.size() : carClasses.size();
    }
}
