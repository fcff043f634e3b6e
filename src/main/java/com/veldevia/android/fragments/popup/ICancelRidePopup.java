package com.veldevia.android.fragments.popup;

/**
 * Interface to response popup events about cancel the ride
 * 
 */
public interface ICancelRidePopup {
	
	/**
	 * The positive callback of the popup
	 * 
	 * @param popup
	 *            The calling popup instance
	 */
	public void onPopupPositiveClickListener(CancelFragmentDialog popup,
			boolean hasCharge);
	
	/**
	 * The negative callback of the popup
	 * 
	 * @param popup
	 *            The calling popup instance
	 */
	public void onPopupNegativeClickListener(CancelFragmentDialog popup);

}
