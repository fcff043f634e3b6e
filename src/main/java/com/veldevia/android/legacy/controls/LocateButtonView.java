/*
 * A checkable round button whose icon and checked state follow a numeric status. setState picks
 * the icon, visibility and checked state once per new status, while the apply methods adjust them
 * on later events. locating records whether the located icon is showing, and the apply methods
 * switch between it and the home icon. The checked flag feeds the drawable state so selectors can
 * draw it. At status 6 the current ride's destination from Settings decides the icon or whether to
 * toggle.
 */
package com.veldevia.android.legacy.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.Ride;

import com.veldevia.android.legacy.settings.Settings;

public class LocateButtonView extends AppCompatImageView implements Checkable {

	public boolean checked, locating;
	public int state;

	/**
	 * Merged into the drawable state when checked, so state_checked selectors in the drawables
	 * apply.
	 */
	public static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};

	public LocateButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);

		locating = true;
		init();
	}

	private void init() {
		setBackgroundResource(R.drawable.circle_button_bg_selector);
	}

	public final void showLocated() {
		setImageResource(R.drawable.btn_located_selector);
		setVisibility(View.VISIBLE);
		setChecked(true);
		locating = true;
		invalidate();
	}

	public final void showLocatedChecked() {
		setImageResource(R.drawable.btn_located_selector);
		setChecked(true);
		setVisibility(View.VISIBLE);
		locating = true;
		invalidate();
	}

	public final void showHomeOrLocated() {
		Ride ride = Settings.getInstance().getCurrentRide();
		// With a destination on the current ride the located icon is shown, otherwise the home
		// icon.
		if (ride != null && (ride.getDestinationLocation() != null)) {
			// has a destination
			setImageResource(R.drawable.btn_located_selector);
		} else {
			setImageResource(R.drawable.ic_located_home);
		}
		setChecked(true);
		setVisibility(View.VISIBLE);
		locating = true;
		invalidate();
	}

	public void applyActiveState(int basicStatus) {
		switch (basicStatus) {
		case 1:
			break;
		case 3:
		case 4:
		case 5:
			// If the home icon is showing, the first call only restores the located icon, and
			// later calls toggle checked. Status 1 and unlisted statuses do nothing.
			if (!locating) {
				locating = true;
				setImageResource(R.drawable.btn_located_selector);
			} else
				toggle();
			break;

		case 6:
			if (!locating) {
				locating = true;
				setImageResource(R.drawable.btn_located_selector);
			} else {
				Ride ride = Settings.getInstance().getCurrentRide();
				// At status 6 toggling needs a destination; without one the button is unchecked
				// instead.
				if (ride != null && (ride.getDestinationLocation() != null)) {
					toggle();
				} else {
					this.setChecked(false);
				}
			}
			break;
		}
	}

	/**
	 * Statuses 3, 4 and 6 switch to the home icon, while 1 and 5 leave the button as it is;
	 * applyHomeState below also covers 5.
	 */
	public void applyIdleState(int basicStatus) {
		switch (basicStatus) {
		case 1:
			break;
		case 3:
		case 4:
			locating = false;
			setImageResource(R.drawable.ic_locate_home);
			break;
		case 5:
			break;
		case 6:
			locating = false;
			setImageResource(R.drawable.ic_locate_home);
			break;
		}
	}

	public void applyHomeState(int basicStatus) {
		switch (basicStatus) {
		case 1:
			break;
		case 3:
		case 4:
			locating = false;
			setImageResource(R.drawable.ic_locate_home);
			break;
		case 5:
			locating = false;
			setImageResource(R.drawable.ic_locate_home);
			break;
		case 6:
			locating = false;
			setImageResource(R.drawable.ic_locate_home);
			break;
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so that mergeDrawableStates has room for state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked) {
		// Refreshes the drawable state only on a real change.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	public void setState(int status) {
		// Repeated statuses are ignored, so an icon set by the apply methods is not overwritten
		// until the status changes. Statuses 1 and 8 hide the button; unlisted ones only store the
		// status.
		if (this.state != status) {
			this.state = status;
			switch (status) {
			case 1:
				setVisibility(View.GONE);
				invalidate();
				break;
			case 3:
			case 4:
				showLocatedChecked();
				break;
			case 5:
				showLocated();
				break;
			case 8:
				setVisibility(View.GONE);
				break;
			case 6:
				showHomeOrLocated();
				break;
			}
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}


}
