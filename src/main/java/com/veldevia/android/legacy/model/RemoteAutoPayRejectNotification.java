package com.veldevia.android.legacy.model;

/**
 * a remote notification that is sent to the app when an automatic payment is rejected
 */
public class RemoteAutoPayRejectNotification extends RemoteNotification {
	/**
	 * Shares this serialVersionUID value with the by-type and coupon notifications.
	 */
	private static final long	serialVersionUID	= -2129039313776598268L;
	private String				_desc;

	public RemoteAutoPayRejectNotification(String desc) {
		_desc = desc;
	}

	@Override
	public int getType() 
	{		
		// Type code 2, fixed for every instance.
		return 2;
	}
}
