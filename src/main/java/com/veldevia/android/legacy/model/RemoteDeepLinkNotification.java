/*
 * Reports type 4 and stores a message, a target screen, a type string, a data type string and
 * whether the app was active. Only the screen is exposed here, and the type string is separate
 * from getType's fixed 4.
 */
package com.veldevia.android.legacy.model;

/**
 * a remote notification that points to a screen in the app.
 */
public class RemoteDeepLinkNotification extends RemoteNotification {
	
	private static final long	serialVersionUID	= -5554023325438589992L;
	private String _message;
	private String _screen;
	private String _type;
	private String _dataType;
	private boolean _isAppActive;

	/**
	 * Leaves the app-active flag false; the five-argument constructor sets it.
	 */
	public RemoteDeepLinkNotification(String message, String screen, String type, String dataType) {
		_message = message;
		_screen = screen;
		_type = type;
		_dataType = dataType;
	}

	public RemoteDeepLinkNotification(String message, String screen, String type, String dataType, boolean isAppActive) {
		_message = message;
		_screen = screen;
		_type = type;
		_dataType = dataType;
		_isAppActive = isAppActive;
	}
	@Override
	public int getType() 
	{		
		return 4;
	}
	
	public String getScreen() {
		return _screen;
	}			
}
