/*
 * Type 12 notification that parse creates when the extras contain brandId; it stores the push
 * message.
 */
package com.veldevia.android.model;

public class RemoteLPMsgNotification extends RemoteNotification {

	private static final long serialVersionUID = -3336353472158133425L;
	private String _desc;
	
	public RemoteLPMsgNotification(String desc) {
		_desc = desc;
		
	}
	@Override
	public int getType() {
		return 12;
	}

}
