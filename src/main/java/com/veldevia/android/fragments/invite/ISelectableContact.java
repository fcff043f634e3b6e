package com.veldevia.android.fragments.invite;

/**
 * Each call moves the caller's selection count by one, so selects and deselects must pair up.
 */
public interface ISelectableContact {

	/**
	 * Invoked when contact is clicked.
	 * @param selected : true if contact is selected, false otherwise.
	 */
	public void onContactClicked(boolean selected);
	
}
