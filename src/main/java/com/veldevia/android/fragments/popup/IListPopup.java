package com.veldevia.android.fragments.popup;

import com.veldevia.android.model.Geocode;

/**
 * Callbacks for a DidYouMeanFragmentDialog. The positive button and a list item click each hand
 * back a Geocode; the negative button passes none.
 */
public interface IListPopup {

	/**
	 * 
	 * The positive callback of the popup
	 * 
	 * @param popup
	 *            The calling popup instance
	 * @param geocode
	 */
	public void onPopupPositiveClickListener(DidYouMeanFragmentDialog popup,
			Geocode geocode);

	/**
	 * The negative callback of the popup
	 * 
	 * @param popup
	 *            The calling popup instance
	 */
	public void onPopupNegativeClickListener(DidYouMeanFragmentDialog popup);

	/**
	 * Callback to the calling activity when clicking list item.
	 * 
	 * @param popup
	 *            The calling popup instance
	 * @param geocode
	 *            The geocode selected
	 */

	public void onListItemClickListener(DidYouMeanFragmentDialog popup,
			Geocode geocode);

}
