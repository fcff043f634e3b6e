/*
 * Type 5 notification holding only the push message; parse uses it as the fallback when no other
 * extras key matches.
 */
package com.veldevia.android.model;

public class RemoteInfoNotification extends RemoteNotification {

	private static final long serialVersionUID = 3570488051438094686L;

    private String mMessage;
	
	public RemoteInfoNotification(String message) {
		this.mMessage = message;
	}
	
	@Override
	public int getType() {
		return 5;
	}
	
	public String getMessage() { return this.mMessage; }

}
