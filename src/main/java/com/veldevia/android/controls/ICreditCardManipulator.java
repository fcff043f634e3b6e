package com.veldevia.android.controls;

import com.veldevia.android.model.CreditCard;

/**
 * Call back which provides click interface for edit on the credit card lists.
 */
public interface ICreditCardManipulator {
	/**
	 * Card delete handler.
	 * @param card Card to delete.
	 */
	public void onCardDeleteClick(CreditCard card);
}
