/*
 * Shows a ride's destination as two text rows with an edit button, and decides whether the
 * destination may be changed. updateDestination hides the whole view when there is no ride or car
 * class. Otherwise it starts from the car class's update flag and narrows it by the global
 * update-destination settings for the current status. It then hands off to bindDestinationRows,
 * which fills the rows, may narrow the flag further, and lets updateEditButton show or hide the
 * edit button and set the group's clickability. showLoading and hideLoading form a pair around a
 * pending change and share savedEtaVisibility.
 */
package com.veldevia.android.legacy.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.UpdateDestinationSetting;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.gettdesign.util.UtilsKt;

import unnamed.GeocodeAddressFormatter;

public class AddDestinationView extends LinearLayout {

	/**
	 * Inflated with a null parent and then added, so the layout root's own layout_ attributes are
	 * not applied; every lookup below searches this tree.
	 */
	public View rootView;

	/**
	 * Holds the ETA box visibility captured by showLoading so hideLoading can restore it; stays
	 * GONE if hideLoading runs without a prior showLoading.
	 */
	public int savedEtaVisibility = View.GONE;

	public AddDestinationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView();
	}

	public void inflateView() {
		rootView = View.inflate(getContext(), R.layout.add_destination_view, null);
		addView(rootView);
	}
	
	public void showLoading() {
		rootView.findViewById(R.id.dest_group).setClickable(false);
		rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.btn_edit_destination).setVisibility(View.GONE);
		// Captured before hiding, otherwise hideLoading would restore GONE instead of the box's
		// prior state.
		savedEtaVisibility = rootView.findViewById(R.id.destination_eta_box_layout).getVisibility();
		rootView.findViewById(R.id.destination_eta_box_layout).setVisibility(View.GONE);
	}

	public void updateDestination(int status, Ride ride) {

		if (ride == null) {
			setVisibility(View.GONE);
			return;
		}
		CarClass carClass = ride.getRideCarClass();
		Geocode destination = ride.getDestinationLocation();
		boolean hasMultiStops = ride.isBusiness();
		boolean hasRoundTrip = ride.isDestinationChangeRestricted();
		boolean allowedReturn = ride.isDestinationChangeConfirmationRequired();

		if (carClass == null) {
			setVisibility(View.GONE);
			return;
		} else {
			setVisibility(View.VISIBLE);
		}

		boolean changeable = carClass.isUpdateDestinationEnable();
		UpdateDestinationSetting s = Settings.getInstance().getUpdateDestinationSetting();

		if (s != null) {
			// && binds tighter than ||, so each status is checked only against its own screen
			// setting: status 1 against the radar screen, 3 to 5 against the driver-on-the-way
			// screen, and 6 against the on-board screen. For example, status 4 with that screen
			// disabled makes the destination unchangeable, while other statuses are left alone
			// here.
			if (status == 1 && !s.isRadarScreenEnabled() ||
					((status == 3) || (status == 4) || (status == 5)) && !s.isDriverIsOnTheWayScreenEnabled() ||
					status == 6 && !s.isOnBoardScreenEnabled()) {
				changeable = false;
			}
			// Business rides stay changeable only if the settings enable business users; with no
			// settings object both checks are skipped and the car class flag stands.
			if (hasMultiStops) {
				if(!s.isBusinessUserEnabled()) {
					changeable = false;
				}
			}
		}

		bindDestinationRows(status, destination, ride.isExternalDestinationChange(), hasRoundTrip, allowedReturn, changeable);

		invalidate();
		return;
	}

	public void hideLoading()
	{
		rootView.findViewById(R.id.dest_group).setClickable(true);
		rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
		rootView.findViewById(R.id.btn_edit_destination).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.destination_eta_box_layout).setVisibility(savedEtaVisibility);
	}

	public final void bindDestinationRows(int status, Geocode destination, Boolean passengerOut, boolean hasRoundTrip, boolean allowedReturn, boolean changeable) {
		TextView rowTop = (TextView)rootView.findViewById(R.id.lbl_dest_row1);
		TextView rowBottom = (TextView)rootView.findViewById(R.id.lbl_dest_row2);
		rowTop.setSelected(true);
		rowTop.setTypeface(null, Typeface.NORMAL);
		// With no destination the rows are cleared and hints shown; a hint is set only when empty,
		// so one already present is kept. The later status checks are skipped, so changeable
		// passes through as given.
		if(destination == null){
			rowTop.setHintTextColor(UtilsKt.gettColor(getContext(),com.veldevia.gettdesign.R.attr.textInformation));
			rowTop.setText("");
			rowBottom.setText("");
			rowBottom.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(rowTop.getHint()))
				rowTop.setHint(getContext().getString(R.string.add_destination_view_first_row));
			if(TextUtils.isEmpty(rowBottom.getHint()))
				rowBottom.setHint(getContext().getString(R.string.add_destination_view_second_row));
		}
		else {

			// Runs before the title and second row are read, so those reads see the destination as
			// it is after this call.
			GeocodeAddressFormatter.buildAddressFields(destination, Settings.getInstance().getSearchConfiguration());
			rowTop.setHint("");
			rowTop.setText(destination.getTitle().trim());

			if (!TextUtils.isEmpty(destination.getSecondRow())) {
				rowBottom.setVisibility(View.VISIBLE);
				rowBottom.setHint("");
				rowBottom.setText(destination.getSecondRow().trim());
			} else {
				rowBottom.setVisibility(View.GONE);
			}

			// passengerOut comes from isExternalDestinationChange in updateDestination; when true
			// it blocks changes outright. Otherwise, at status 6, a round trip without allowed
			// return also blocks them.
			if (passengerOut) {
				changeable = false;
			} else if ((status == 6) && hasRoundTrip && !allowedReturn) {
				changeable = false;
			}
		}
		updateEditButton(changeable);
	}

	public final void updateEditButton(boolean changeable) {
		View group = rootView.findViewById(R.id.dest_group);
		if (changeable) {
			rootView.findViewById(R.id.btn_edit_destination).setVisibility(View.VISIBLE);
			group.setClickable(true);
		} else {
			rootView.findViewById(R.id.btn_edit_destination).setVisibility(View.GONE);
			group.setClickable(false);
		}
	}

	/**
	 * Clicks are bound to the inner destination group, whose clickability updateEditButton and the
	 * loading methods switch, rather than to this layout itself.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		rootView.findViewById(R.id.dest_group).setOnClickListener(listener);
	}

	/**
	 * This boolean overload changes only the destination group; updateDestination uses the int
	 * version, which hides or shows the whole view.
	 */
	public void setVisibility(boolean visible) {
		if (visible) {
			rootView.findViewById(R.id.dest_group).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.dest_group).setVisibility(View.GONE);
		}
	}
}
