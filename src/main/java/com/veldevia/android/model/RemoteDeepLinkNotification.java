/*
 * Type 4 notification for extras that have a deeplink object, holding its view, type and data
 * strings; parse passes an empty string for any missing key.
 */
package com.veldevia.android.model;

public class RemoteDeepLinkNotification extends RemoteNotification {

	private static final long serialVersionUID = -5554023325438589992L;
	
	private String _message, _screen, _type, _dataType;
	
	public RemoteDeepLinkNotification(String message, String screen,
                                      String type, String dataType) {
		_message = message;
		_screen = screen;
		_type = type;
		_dataType = dataType;
	}
	@Override
	public int getType() {
		return 4;
	}
	public String getScreen() {
		return _screen;
	}

	/**
	 * Returns the deep link's own type string, which is separate from the numeric code returned by
	 * getType.
	 */
	public String getDeepLinkType() { return _type; }

	public String getDataType() { return  _dataType; }

}
