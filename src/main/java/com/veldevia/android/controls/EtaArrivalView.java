package com.veldevia.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.R;

import java.text.DecimalFormat;
import java.util.Date;

import unnamed.DateFormatUtils;

/**
 * The old ride screen's arrival box over the map (the layout of the legacy EtaArrivalView): the
 * time of day the ride arrives (an ETA in ms from now; none hides it), or the time the driver still
 * waits at the pickup (mm:ss).
 */
public class EtaArrivalView extends LinearLayout {

    private final DecimalFormat timeFormat = new DecimalFormat("00.##");

    public EtaArrivalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.intaxi_eta, this);
    }

    /** The arrival time of an ETA given in ms from now, in the device's time zone; 0 hides the view (keeping its place). */
    public void setEta(long etaMillis) {
        if (etaMillis > 0) {
            setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.eta_text)).setText(
                    DateFormatUtils.formatTimeOfDay(new Date(System.currentTimeMillis() + etaMillis), null));
            ((TextView) findViewById(R.id.eta_title)).setText(R.string.Current_ETA_InRide);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /** The time the driver still waits (mm:ss); none below 0 ("00:00"). */
    public void setRemainingSeconds(int seconds) {
        setVisibility(VISIBLE);
        int left = Math.max(seconds, 0);
        ((TextView) findViewById(R.id.eta_text)).setText(timeFormat.format(left / 60) + ":" + timeFormat.format(left % 60));
        ((TextView) findViewById(R.id.eta_title)).setText(R.string.PushTitle_Waiting);
    }
}
