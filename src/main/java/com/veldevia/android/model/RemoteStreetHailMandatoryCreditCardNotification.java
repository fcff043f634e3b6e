/*
 * Notification carrying one message string; getType reports the fixed code 9 whatever the message
 * is.
 */
package com.veldevia.android.model;

public class RemoteStreetHailMandatoryCreditCardNotification extends RemoteNotification {

	private String mMessage;
	public RemoteStreetHailMandatoryCreditCardNotification(String message) {
		mMessage = message;
	}

	@Override
	public int getType() {
		return 9;
	}

	public String getMessage() {
		return mMessage;
	}
}
