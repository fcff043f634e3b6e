/*
 * Shows an estimated time and a distance side by side, as two copies of the same counter layout
 * with a title, a number and a unit label. setTimeInSeconds and setDistanceInMeters turn raw
 * seconds and meters into whole minutes and kilometres or miles. Each then rebuilds its title's
 * content description from title, number and unit. The number and unit views are hidden from
 * accessibility, so the title speaks for the whole counter. The mile flag is read only when a
 * distance is formatted, so calling setDistanceUnit later does not reformat a value already shown.
 */
package com.veldevia.android.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.utils.AccessibilityUtils;

import java.text.DecimalFormat;

public class TimeDistanceEtaView extends LinearLayout
{
    private DecimalFormat timeFormat;
    private DecimalFormat distanceFormat;
    private boolean useMiles;

    private TextView distanceValue;
    private TextView timeValue;

    private View distanceContainer;
    private View timeContainer;

    private TextView timeTitle;
    private TextView timeLabel;

    private TextView distanceTitle;
    private TextView distanceLabel;

    public TimeDistanceEtaView(Context context)
    {
        super(context);
        init();
    }

    public TimeDistanceEtaView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TimeDistanceEtaView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        //set horizontal orientation
        setOrientation(HORIZONTAL);

        // Prints at most two decimals and no trailing zeros; "##" does not cap the integer digits,
        // so 1234 m gives 1.234 km and shows "1.23".
        distanceFormat = new DecimalFormat("##.##");
        // Only whole minutes reach this format, so it acts as two-digit zero padding: 5 shows "05"
        // and 125 shows "125".
        timeFormat = new DecimalFormat("00.##");

        LayoutInflater inflater = LayoutInflater.from(getContext());

        //first is time (general Eta)
        timeContainer = inflater.inflate(R.layout.counter_layout, this, false);
        timeLabel = (TextView)timeContainer.findViewById(R.id.lbl_metrica);
        timeLabel.setText(R.string.Main_Min);
        AccessibilityUtils.hideFromAccessibility(timeLabel);

        timeValue = (TextView)timeContainer.findViewById(R.id.lbl_number);
        AccessibilityUtils.hideFromAccessibility(timeValue);
        timeTitle = (TextView)timeContainer.findViewById(R.id.lbl_min_title);
        timeTitle.setText(R.string.Current_ETA_Upper);
        AccessibilityUtils.showForAccessibility(timeTitle);

        //then distance if needed
        distanceContainer = inflater.inflate(R.layout.counter_layout, this, false);
        distanceValue = (TextView)distanceContainer.findViewById(R.id.lbl_number);
        AccessibilityUtils.hideFromAccessibility(distanceValue);
        distanceTitle = (TextView)distanceContainer.findViewById(R.id.lbl_min_title);
        AccessibilityUtils.showForAccessibility(distanceTitle);
        distanceTitle.setText(R.string.Current_Distance_Upper);
        distanceLabel = (TextView)distanceContainer.findViewById(R.id.lbl_metrica);
        AccessibilityUtils.hideFromAccessibility(distanceLabel);
        distanceLabel.setText(R.string.Main_Km);

        //set left margin for second counter
        LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 5 dp gap between the two counters, in pixels for this screen; at density 2 this is 10
        // px.
        params.leftMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());

        distanceContainer.setLayoutParams(params);

        addView(timeContainer);
        addView(distanceContainer);
    }

    public void setDistanceUnit(boolean useMiles)
    {
        this.useMiles = useMiles;
        // This is the same view as distanceLabel, looked up again by id.
        TextView distanceUnit = (TextView)distanceContainer.findViewById(R.id.lbl_metrica);
        distanceUnit.setText(this.useMiles ? R.string.Main_Mi : R.string.Main_Km);
    }

    public void setDistanceInMeters(int meters)
    {
        // 1609.344 m per mile; 5000 m in miles is 3.1068…, shown as "3.11", and in kilometres it
        // is "5".
        distanceValue.setText(distanceFormat.format(meters / (useMiles ? 1609.344 : 1000.0)));

        if (distanceTitle != null) {
            try {
                // Read aloud as title, number, unit, so the hidden number and unit views are still
                // spoken.
                distanceTitle.setContentDescription(distanceTitle.getText() + " " + distanceValue.getText() + " " + distanceLabel.getText());
            } catch (Exception ignored) {
            }
        }
    }

    public void setTimeInSeconds(long seconds)
    {
        //minimum ETA is 1 minute
        double unroundedMinutes = seconds / 60.0f;
        double roundedMinutes = unroundedMinutes < 1 ? 1 : unroundedMinutes;
        // Resets the unit to minutes each time, undoing any other text put in that label.
        timeLabel.setText(R.string.Main_Min);
        timeValue.setText(timeFormat.format(Math.round(roundedMinutes)));

        if (timeTitle != null) {
            try {
                timeTitle.setContentDescription(timeTitle.getText() + " " + timeValue.getText() + " " + timeLabel.getText());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The first argument applies to the whole view, the booleans to each counter; a hidden counter
     * is GONE, so it takes no space.
     */
    public void setVisibilities(int visibility, boolean isTimeVisible, boolean isDistanceVisible)
    {
        setVisibility(visibility);
        setTimeVisibility(isTimeVisible);
        setDistanceVisibility(isDistanceVisible);
    }

    private void setDistanceVisibility(boolean visible)
    {
        if (distanceContainer != null) {
            if (visible) {
                distanceContainer.setVisibility(View.VISIBLE);
            } else {
                distanceContainer.setVisibility(View.GONE);
            }
        }
    }

    private void setTimeVisibility(boolean visible)
    {
        if (timeContainer != null) {
            if (visible) {
                timeContainer.setVisibility(View.VISIBLE);
            } else {
                timeContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes a string resource id, not text; the content description is only rebuilt on the next
     * setTimeInSeconds.
     */
    public void setTimerTitle(int string)
    {
        timeTitle.setText(string);
    }

}
