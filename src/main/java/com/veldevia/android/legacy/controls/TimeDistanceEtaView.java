/*
 * Shows a row of two counters built from one layout: time (an ETA in minutes or a scheduled clock
 * time) and distance (kilometres or miles). Each setter writes the number and unit, puts a spoken
 * summary of title, value and unit on the title view, and then recomputes visibility. A counter
 * shows only for a positive value, the distance counter gets a 5 dp left margin only while time
 * shows, and the row goes GONE when both counters are GONE. The timeVisible and distanceVisible
 * flags stop setters from changing a counter's visibility.
 */
package com.veldevia.android.legacy.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.veldevia.android.R;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.utils.AccessibilityUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import unnamed.LocaleUtils;
import unnamed.DateFormatUtils;

public class TimeDistanceEtaView extends LinearLayout {

    public TextView timeTitle;
    public TextView timeValue;
    public TextView timeUnit;
    public TextView distanceValue;
    public TextView distanceTitle;
    public TextView distanceUnit;
    public View timeContainer;
    public View distanceContainer;
    /**
     * Default true; when false, the matching visibility helper returns early, so value updates no
     * longer show or hide that counter.
     */
    public boolean timeVisible, distanceVisible;
    public DecimalFormat timeFormat;
    public DecimalFormat distanceFormat;

    public boolean useMiles;

    public TimeDistanceEtaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        timeVisible = true;
        distanceVisible = true;

        initViews();
    }

    /**
     * Called with a nonzero time, so any date after the epoch shows the counter; the row is hidden
     * only if the distance counter is GONE as well.
     */
    private void setScheduledTimeVisibility(long time) {
        if (!timeVisible) {
            return;
        }

        boolean isVisible = time > 0;

        timeContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, isVisible ? 5 : 0, getContext().getResources().getDisplayMetrics());
        distanceContainer.setLayoutParams(lp);

        setVisibility(isVisible || distanceContainer.getVisibility() != GONE ? View.VISIBLE : View.GONE);
    }

    private void setVisibilityByMeter(int distance) {
        if (!distanceVisible) {
            return;
        }

        // The margin is left alone here because it depends only on the time counter.
        boolean isVisible = distance > 0;

        distanceContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        setVisibility(isVisible || timeContainer.getVisibility() != GONE ? View.VISIBLE : View.GONE);
    }

    public final void initViews()
    {
        setOrientation(LinearLayout.HORIZONTAL);

        // ##.## keeps at most two decimals and drops trailing zeros, so 1.5 stays 1.5; 00.## pads
        // minutes to two digits, so 5 becomes 05.
        distanceFormat = new DecimalFormat("##.##");
        timeFormat     = new DecimalFormat("00.##");

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Both counters inflate the same layout without attaching, so child ids are looked up
        // through each container and each gets its own LayoutParams before addView.
        timeContainer   = inflater.inflate(R.layout.counter_layout, this, false);
        timeUnit        = timeContainer.findViewById(R.id.lbl_metrica);
        timeUnit.setText(R.string.Main_Min);
        // Value and unit are hidden from accessibility because the title's content description
        // speaks all three.
        AccessibilityUtils.hideFromAccessibility(timeUnit);
        timeValue       = timeContainer.findViewById(R.id.lbl_number);
        AccessibilityUtils.hideFromAccessibility(timeValue);
        timeTitle      = timeContainer.findViewById(R.id.lbl_title);
        timeTitle.setText(R.string.Current_ETA_Upper);
        AccessibilityUtils.makeAccessible(timeTitle);

        distanceContainer = inflater.inflate(R.layout.counter_layout, this, false);
        distanceValue  = distanceContainer.findViewById(R.id.lbl_number);
        AccessibilityUtils.hideFromAccessibility(distanceValue);
        distanceTitle  = distanceContainer.findViewById(R.id.lbl_title);
        AccessibilityUtils.makeAccessible(distanceTitle);
        distanceTitle.setText(R.string.Current_Distance_Upper);
        distanceUnit   = distanceContainer.findViewById(R.id.lbl_metrica);
        AccessibilityUtils.hideFromAccessibility(distanceUnit);
        distanceUnit.setText(R.string.Main_Km);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        distanceContainer.setLayoutParams(lp);

        this.addView(timeContainer);
        this.addView(distanceContainer);
    }

    public void setScheduledTime(Date callForRun, String timeZoneIdentifier) {
        // A null or epoch-zero date leaves the counter unchanged.
        if (callForRun == null || callForRun.getTime() == 0) {
            return;
        }

        // AM/PM is taken in the given zone; TimeZone falls back to GMT for an unknown id.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timeZoneIdentifier));
        c.setTime(callForRun);

        String ampmText;

        if (c.get(Calendar.AM_PM) == Calendar.AM) {
            ampmText = "AM";
        } else {
            ampmText = "PM";
        }

        boolean shouldShowAMPM = !DateFormatUtils.is24HourFormat();
        // INVISIBLE rather than GONE keeps the unit's space in 24-hour mode.
        final int visibility = shouldShowAMPM ? View.VISIBLE : View.INVISIBLE;
        if (LocaleUtils.isRtl()) {
            // In right-to-left layouts the marker goes to a separate view; if the layout lacks it,
            // the method stops here, and the title, value and visibility keep their old state.
            TextView timeUnitRtl = findViewById(R.id.lbl_metrica_ampm_rtl);
            if (timeUnitRtl == null) {
                return;
            }

            // timeUnit is hidden but still holds the marker, so the content description below
            // includes it.
            timeUnit.setVisibility(View.GONE);
            timeUnit.setText(ampmText);
            timeUnitRtl.setText(ampmText);
            timeUnitRtl.setVisibility(visibility);

            AccessibilityUtils.hideFromAccessibility(timeUnitRtl);
        } else {
            timeUnit.setVisibility(visibility);
            timeUnit.setText(ampmText);
        }

        // The settings title replaces any title set through setTimerTitle.
        String text = Settings.getInstance().getScheduledTimeSettings().getTitle();

        timeTitle.setText(text);
        timeValue.setText(DateFormatUtils.formatTimeOfDay(callForRun, timeZoneIdentifier));
        if(timeTitle != null){
            try {
                timeTitle.setContentDescription(timeTitle.getText() + " " + timeValue.getText() + " " + timeUnit.getText());
            } catch (Exception ignored) {
            }
        }

        setScheduledTimeVisibility(callForRun.getTime());
    }

    public void setEtaMinutes(long etaSeconds, boolean isDistancePositive) {
        // set minimal 1 min for route < 1 min
        int currentHours = (int) (etaSeconds / 60f);
        if (currentHours < 1) {
            currentHours = 1;
        }

        // Resets the unit and its visibility, which setScheduledTime may have replaced with AM or PM.
        timeUnit.setText(R.string.Main_Min);
        timeUnit.setVisibility(View.VISIBLE);
        TextView timeUnitRtl = findViewById(R.id.lbl_metrica_ampm_rtl);
        if (timeUnitRtl != null) {
            timeUnitRtl.setVisibility(View.GONE);
        }
        timeValue.setText(timeFormat.format(currentHours));
        if (timeTitle != null) {
            try {
                timeTitle.setContentDescription(timeTitle.getText() + " " + timeValue.getText() + " " + timeUnit.getText());
            } catch (Exception ignored) {
            }
        }

        updateEtaVisibility(etaSeconds, isDistancePositive);
    }

    public final void updateEtaVisibility(long etaSeconds, boolean isDistancePositiveFromLastCall) {
        if (!timeVisible) {
            return;
        }

        // The time counter needs both a positive ETA and a true distance flag from the caller.
        boolean isTimeVisible =  etaSeconds > 0 && isDistancePositiveFromLastCall;

        timeContainer.setVisibility(isTimeVisible ? View.VISIBLE : View.GONE);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, isTimeVisible ? 5 : 0, getContext().getResources().getDisplayMetrics());
        distanceContainer.setLayoutParams(lp);

        setVisibility(isTimeVisible || distanceContainer.getVisibility() != GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the row and both counters directly and stores the flags; a false flag keeps that
     * counter GONE through later value updates until it is set true again.
     */
    public void setVisibilities(int visibility, boolean timeVisibility, boolean distanceVisibility) {
        setVisibility(visibility);
        setTimeVisibility(timeVisibility);
        setDistanceVisibility(distanceVisibility);
    }

    private void setTimeVisibility(boolean isVisibleTime) {
        if(timeContainer != null) {
            if(isVisibleTime) {
                timeContainer.setVisibility(View.VISIBLE);
            }
            else {
                timeContainer.setVisibility(View.GONE);
            }
        }

        timeVisible = isVisibleTime;
    }

    private void setDistanceVisibility(boolean isVisibleDistance) {
        if(distanceContainer != null) {
            if(isVisibleDistance) {
               distanceContainer.setVisibility(View.VISIBLE);
            }
            else {
                distanceContainer.setVisibility(View.GONE);
            }
        }

        distanceVisible = isVisibleDistance;
    }

    public void setDistanceInMeters(int distance) {
        // Metres are divided by 1609.344 for miles or 1000 for kilometres; 1609 m shows as 1 in
        // miles and 1.61 in kilometres.
        final double diviser = useMiles ? 1609.344 : 1000;
        distanceValue.setText(distanceFormat.format(distance / diviser));
        if(distanceTitle != null){
            try{
                distanceTitle.setContentDescription(distanceTitle.getText() + " " + distanceValue.getText() + " " + distanceUnit.getText());
            }
            catch(Exception e){
            }
        }

        setVisibilityByMeter(distance);
    }

    public void setDistanceUnit(boolean isMiles) {
        // Only the unit label and later conversions change; the shown number stays in the old unit
        // until the next setDistanceInMeters call.
        useMiles = isMiles;
        TextView unitView = distanceContainer.findViewById(R.id.lbl_metrica);
        final int resourceId = !isMiles ? R.string.Main_Km : R.string.Main_Mi;
        unitView.setText(resourceId);
    }

    public void setTimerTitle(@StringRes int resId) {
        timeTitle.setText(resId);
    }
}
