/*
 * Shows one ETA line, a title plus a value, in three modes: a mm:ss countdown, an arrival time of
 * day, or a bare minute count. Each setter looks up the two text views anew and overwrites what
 * the previous one wrote. setEta turns a relative duration into the absolute time that
 * setCurrentEta expects.
 */
package com.veldevia.android.legacy.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.R;

import java.text.DecimalFormat;
import java.util.Date;

import unnamed.DateFormatUtils;

public class EtaArrivalView extends LinearLayout {

	public DecimalFormat timeFormat; 
	
	public EtaArrivalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}

	public final void initView() {
		View.inflate(getContext(), R.layout.intaxi_eta, this);

		// The 00 pattern pads to two digits, so 5 prints as 05.
		timeFormat = new DecimalFormat("00.##");
	}
	
	public void setDepartureCountdown(int shuttleDepartureSeconds) {
		setVisibility(VISIBLE);

		int minutes = 0;
		int seconds = 0;

		// Zero or negative seconds show 00:00. For 125 seconds, minutes is 2 and seconds is 5,
		// giving 02:05.
		if (shuttleDepartureSeconds > 0) {
			minutes = shuttleDepartureSeconds / 60;
			seconds = shuttleDepartureSeconds % 60;
		}

		String etaText = timeFormat.format(minutes) + ":" + timeFormat.format(seconds);

		((TextView) this.findViewById(R.id.eta_text)).setText(etaText);
		((TextView) this.findViewById(R.id.eta_title)).setText(R.string.shuttle_departing_in);
	}

	public void setCurrentEta(long arrivalMillis, String arrivalTimezone) {
		
		if(arrivalMillis > 0) {
			setVisibility(View.VISIBLE);
			String etaTime = DateFormatUtils.formatTimeOfDay(new Date(arrivalMillis), arrivalTimezone);
			((TextView) this.findViewById(R.id.eta_text)).setText(etaTime);
			((TextView) this.findViewById(R.id.eta_title)).setText(R.string.Current_ETA_InRide);
		}
		else {
			// View.INVISIBLE keeps the view's space in the layout, unlike GONE.
			setVisibility(View.INVISIBLE);
		}
	}
	
	public void setInnerPadding(int padding) {
		findViewById(R.id.container).setPadding(padding, padding, padding, padding);
	}

	/** The arrival time of an ETA given in ms from now, in the ride's time zone; 0 hides the view. */
	public void setEta(long etaMillis, String arrivalTimezone) {
		// A positive delay is added to the current clock; for zero or less, 0 is passed, which
		// makes setCurrentEta turn the view invisible.
		setCurrentEta(etaMillis > 0 ? System.currentTimeMillis() + etaMillis : 0, arrivalTimezone);
	}

	/** The minutes the driver still waits at the meeting point; none below 0. */
	public void setMinutes(int minutes) {
		// Only the value text changes; the title keeps whatever a previous setter wrote.
		setVisibility(VISIBLE);
		((TextView) findViewById(R.id.eta_text)).setText(timeFormat.format(Math.max(minutes, 0)));
	}
}
