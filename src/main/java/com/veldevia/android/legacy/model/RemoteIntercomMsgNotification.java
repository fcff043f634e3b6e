package com.veldevia.android.legacy.model;

/**
 * a remote notification that is sent to the app to inform about there are new messages
 * from intercom chat.
 */
public class RemoteIntercomMsgNotification extends RemoteNotification {
	private static final long	serialVersionUID	= -3336353472154133425L;
	private String				_desc;

	public RemoteIntercomMsgNotification(String desc) {
		_desc = desc;
	}

	/**
	 * Type code 13, fixed for every instance.
	 */
	@Override
	public int getType() 
	{		
		return 13;
	}
}
