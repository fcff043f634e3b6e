package com.veldevia.android.fragments.popup;

/**
 * Callbacks for a RatingFragmentDialog. onRatingBarChangeListener reports each change of the bar,
 * and the positive button passes the chosen rating.
 */
public interface IRatingPopup {

	/**
	 * The positive callback of the popup
	 * 
	 * @param popup
	 *            The calling popup instance
	 * @param ratingChoose
	 *            Value indicating the number of given rating
	 */
	public void onPopupPositiveClickListener(RatingFragmentDialog popup,
			int ratingChoose);

	/**
	 * The negative callback of the popup
	 * 
	 * @param popup
	 *            The calling popup instance
	 */
	public void onPopupNegativeClickListener(RatingFragmentDialog popup);

	/**
	 * Callback to the calling activity when choosing a rating value
	 * 
	 * @param popup
	 *            The calling popup instance
	 * @param level
	 *            Value representing the rating chose
	 */
	public void onRatingBarChangeListener(RatingFragmentDialog popup, int level);
}
