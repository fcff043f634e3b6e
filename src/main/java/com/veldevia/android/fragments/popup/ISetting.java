package com.veldevia.android.fragments.popup;

/**
 * Called when a row of an AddressInFragmentDialog list is tapped, with its index.
 */
public interface ISetting {
	/**
	 * The list item callback of the popup
	 * 
	 * @param settingPopup
	 *            The calling popup instance
	 * @param which
	 *            The index of the selected item from the list
	 */
	public void onListItemClickListener(AddressInFragmentDialog settingPopup,
			int which);
}
