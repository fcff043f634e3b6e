/*
 * Type 2 notification that RemoteNotification.parse creates when the extras contain
 * autopay_j5_reject; it stores the push message text.
 */
package com.veldevia.android.model;

public class RemoteAutoPayRejectNotification extends RemoteNotification {

	private static final long serialVersionUID = -2129039313776598268L;
	private String _desc;
	
	public RemoteAutoPayRejectNotification(String desc) {
		_desc = desc;
		
	}
	@Override
	public int getType() {
		return 2;
	}

}
