/*
 * A split-fare invitation push carrying a message, an inviter name, a category and an order id.
 * All are set once in the constructor, and getType returns the fixed type 10.
 */
package com.veldevia.android.legacy.model;

public class RemoteSplitFareInvitationNotification extends RemoteNotification
{
	
	private String mMessage;
	private String mInviterName;
	private String mCategory;
	private long mOrderId;
	
	public RemoteSplitFareInvitationNotification(String message, String inviterName, String category, long orderId)
	{
		
		mMessage = message;
		mInviterName = inviterName;
		mCategory = category;
		mOrderId = orderId;
	}
	
	
	@Override
	public int getType()
	{
		return 10;
	}


	/**
	 * Returned as given, null included.
	 */
	public String getCategory()
	{
		return mCategory;
	}


	public String getInviterName()
	{
		return mInviterName;
	}

	public long getOrderId()
	{
		return mOrderId;
	}
	
}
