package com.veldevia.android.fragments.popup;

import androidx.fragment.app.DialogFragment;

/**
 * Button callbacks for a generic dialog. Both pass the dialog that was clicked, so the handler can
 * dismiss it. Handlers that keep the dialog themselves implement the no-argument forms instead; the
 * dialog's call reaches them through the defaults below.
 */
public interface IGeneralPopup {

	/**
	 * The positive callback of the popup
	 * 
	 * @param usedDialog
	 *            The calling popup instance
	 */
	public default void onPopupPositiveClickListener(DialogFragment usedDialog) {
		onPopupPositiveClickListener();
	}

	/**
	 * The negative callback of the popup
	 * 
	 * @param usedDialog
	 *            The calling popup instance
	 */
	public default void onPopupNegativeClickListener(DialogFragment usedDialog) {
		onPopupNegativeClickListener();
	}

	/** The positive callback, for handlers that do not need the dialog. */
	public default void onPopupPositiveClickListener() {
	}

	/** The negative callback, for handlers that do not need the dialog. */
	public default void onPopupNegativeClickListener() {
	}
}
