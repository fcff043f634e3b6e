package com.veldevia.android.fragments.popup;

import android.support.v4.app.DialogFragment;

/**
 * Button callbacks for a generic dialog. Both pass the dialog that was clicked, so the handler can
 * dismiss it.
 */
public interface IGeneralPopup {

	/**
	 * The positive callback of the popup
	 * 
	 * @param usedDialog
	 *            The calling popup instance
	 */
	public void onPopupPositiveClickListener(DialogFragment usedDialog);

	/**
	 * The negative callback of the popup
	 * 
	 * @param usedDialog
	 *            The calling popup instance
	 */
	public void onPopupNegativeClickListener(DialogFragment usedDialog);
}
