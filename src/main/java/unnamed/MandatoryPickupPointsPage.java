/*
 * Builds the points page from plain views: the group and point lists are radio groups whose
 * buttons are rebuilt on each fill, and every tap, on a button or a radio row, goes to the
 * MandatoryPickupCallbacks given at construction. The page also reads from those callbacks: each
 * points refresh rebuilds the group list from the callbacks' groups and chosen group index.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupList;

/**
 * The points page of the mandatory pickup screen: a title, the group picker (when the zone has
 * several groups), the points to choose from, a change button (back to the zones) and a confirm
 * button.
 */
public class MandatoryPickupPointsPage extends LinearLayout implements PointsPageView {

    /**
     * Used both ways: the page reports taps to it and reads the zone's groups and chosen group
     * from it on each updatePoints.
     */
    private final MandatoryPickupCallbacks callbacks;
    private final TextView title;
    private final RadioGroup groups;
    private final RadioGroup points;
    private final Button changeButton;
    private final Button confirmButton;

    public MandatoryPickupPointsPage(Context context, final MandatoryPickupCallbacks callbacks) {
        super(context);
        this.callbacks = callbacks;
        setOrientation(VERTICAL);
        title = new TextView(context);
        groups = new RadioGroup(context);
        groups.setOrientation(HORIZONTAL);
        points = new RadioGroup(context);
        changeButton = new Button(context);
        confirmButton = new Button(context);
        addView(title);
        addView(groups);
        addView(points);
        addView(changeButton);
        addView(confirmButton);
        // Hidden until setGroupsPickerVisibility(true); the presenter shows it only when the zone
        // has more than one group.
        groups.setVisibility(GONE);
        changeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onChangeClicked();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onConfirmClicked();
            }
        });
        // Each radio group keeps as its tag the click listener that fill hands to every button it
        // creates, so these listeners must be set before the first fill.
        groups.setTag(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because fill tags each button with its Integer position; tapping
                // the third group button reports onGroupSelected(2).
                callbacks.onGroupSelected((Integer) v.getTag());
            }
        });
        points.setTag(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onPointSelected((Integer) v.getTag());
            }
        });
    }

    public void setPageTitle(String text) {
        title.setText(text);
    }

    public void setChangeButtonVisibility(boolean visible) {
        changeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setChangeButtonText(String text) {
        changeButton.setText(text);
    }

    public void setConfirmButtonText(String text) {
        confirmButton.setText(text);
    }

    public void setGroupsPickerVisibility(boolean visible) {
        groups.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPoints(MandatoryPickupList points, int selectedPosition) {
        updatePoints(points, selectedPosition);
    }

    /** Shows the points (and the chosen zone's groups in the picker). */
    public void updatePoints(MandatoryPickupList points, int selectedPosition) {
        // The group list is refilled from the callbacks on every points update, so after a zone
        // change it shows that zone's groups with the callbacks' chosen index checked.
        fill(groups, callbacks.getGroups().getTitles(), callbacks.getSelectedGroup());
        // this.points is the radio group; the parameter of the same name is the list of points.
        fill(this.points, points.getTitles(), selectedPosition);
    }

    public void setSelectedPoint(int position) {
        check(points, position);
    }

    @Override
    public void showGroups(MandatoryPickupList groups, int selectedGroup) {
        fill(this.groups, groups.getTitles(), selectedGroup);
    }

    @Override
    public void showPoints(MandatoryPickupList points, int selectedPosition) {
        updatePoints(points, selectedPosition);
    }

    @Override
    public void selectGroup(int selectedGroup) {
        check(groups, selectedGroup);
    }

    /** One radio button per title; a tap goes to the click listener kept as the group's tag. */
    static void fill(RadioGroup group, String[] titles, int selected) {
        // Old buttons are dropped first, so positions restart at 0 and match the titles' indices.
        group.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            RadioButton button = new RadioButton(group.getContext());
            button.setText(titles[i]);
            button.setTag(i);
            button.setOnClickListener((OnClickListener) group.getTag());
            group.addView(button);
        }
        // Titles A, B, C with selected 1 check B; -1 or 3 leave none checked, as check ignores
        // positions outside the children.
        check(group, selected);
    }

    static void check(RadioGroup group, int position) {
        if (position >= 0 && position < group.getChildCount()) {
            ((RadioButton) group.getChildAt(position)).setChecked(true);
        }
    }
}
