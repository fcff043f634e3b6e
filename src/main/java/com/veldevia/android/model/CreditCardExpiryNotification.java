/*
 * A remote notification carrying a card-expiry message and the id of the card it concerns; getType
 * always reports 9.
 */
package com.veldevia.android.model;

public class CreditCardExpiryNotification extends RemoteNotification
{
	private String	mMessage;
	private String	mCreditCardId;

	public CreditCardExpiryNotification(String message, String creditCardId)
	{
		mMessage = message;
		mCreditCardId = creditCardId;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public String getCreditCardId()
	{
		return mCreditCardId;
	}

	@Override
	public int getType()
	{
		return 9;
	}
}
