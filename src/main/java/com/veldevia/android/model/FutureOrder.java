package com.veldevia.android.model;

import com.veldevia.android.legacy.GettApplication;

import com.veldevia.android.R;

import java.io.Serializable;

/**
 * Future-order feature settings. The feature is enabled by default, and the other flags default to
 * false.
 */
public class FutureOrder implements Serializable {

	private static final long serialVersionUID = 743859471585508506L;
	
	/** Feature is enabled or disabled.*/
	private boolean isEnable = true;
	private boolean isCreditCardOnly;
	private boolean isDestinationMandatory;
	/**
	 * Note about why the feature is disabled.
	 */
	private String mDisableNote;
	/**
	 * Minimum time to future order in minutes. 
	 */
	private int mMinimumTimeInMin;
	/**
	 * Means that this order can only be a future order.
	 */
	private boolean isFutureOnlyOrder;
	/**
	 * Minimum distance to futures order. 
	 */
	private String mMinimumDistance;
	/**
	 * Text for the first use dialog.
	 */
	private String mFirstUseDialogText;

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public boolean isCreditCardOnly() {
		return isCreditCardOnly;
	}

	public void setCreditCardOnly(boolean isCreditCardOnly) {
		this.isCreditCardOnly = isCreditCardOnly;
	}

	public boolean isDestinationMandatory() {
		return isDestinationMandatory;
	}

	public void setDestinationMandatory(boolean isDestinationMandatory) {
		this.isDestinationMandatory = isDestinationMandatory;
	}

	public String getDisableNote() {
		return mDisableNote;
	}

	public void setDisableNote(String disableNote) {
		this.mDisableNote = disableNote;
	}

	/**
	 * Returns minimum time in minutes. The default value is 60 in minutes.
	 */
	public int getMinimumTimeInMin() {
		// Zero and negative values also count as unset and give 60.
		return mMinimumTimeInMin > 0 ? mMinimumTimeInMin : 60;
	}

	public void setMinimumTimeInMin(int minimumTimeInMin) {
		this.mMinimumTimeInMin = minimumTimeInMin;
	}

	/**
	 * Returns the pop up message describing the minimum time of a future ride.
	 */
	public String getPopUpNote() {
		// Integer division happens before widening to double, so hours is always whole: 90 minutes
		// gives 1.0, not 1.5.
		double hours = getMinimumTimeInMin() / 60;
		int minutes = getMinimumTimeInMin() % 60;
		
		String popUpNote;
		if (hours == 0) { // Minutes.
			// Reached only for 1 to 59 minutes, which are shown as minutes.
			popUpNote = GettApplication.getContext().getString(R.string.future_pop_up_note_min, minutes);
		} else if (hours == 1 && minutes == 0) { // Hours only: 1.
			// Exactly 60 is still shown in minutes, as 60.
			popUpNote = GettApplication.getContext().getString(R.string.future_pop_up_note_min, getMinimumTimeInMin());
		} else if (minutes == 0){ // Hours only: >1.
			popUpNote = GettApplication.getContext().getString(R.string.future_pop_up_note_hour, String.valueOf((int) hours));
		} else if (minutes > 0 && minutes <= 30){ // Hours+30 minutes.
			double readableHours = hours + 0.5;
			// 1 to 30 leftover minutes round to half an hour: 70 and 90 give "1.5", and 150 gives
			// "2.5".
			popUpNote = GettApplication.getContext().getString(R.string.future_pop_up_note_hour, String.valueOf(readableHours));
		} else { // Hours + > 30 minutes.
			// 31 to 59 leftover minutes round up to the next hour: 100 gives "2".
			popUpNote = GettApplication.getContext().getString(R.string.future_pop_up_note_hour, String.valueOf((int) hours + 1));
		}
		
		return popUpNote;
	}

	public void setFutureOnlyOrder(boolean isFutureOnlyOrder) {
		this.isFutureOnlyOrder = isFutureOnlyOrder;
	}

	public boolean isFutureOnlyOrder() {
		return isFutureOnlyOrder;
	}

	public String getMinimumDistance() {
		return mMinimumDistance;
	}

	public void setMinimumDistance(String minimumDistance) {
		this.mMinimumDistance = minimumDistance;
	}

	public String getFirstUseDialogText() {
		return mFirstUseDialogText;
	}

	public void setFirstUseDialogText(String dialogText) {
		this.mFirstUseDialogText = dialogText;
	}

}
