/*
 * A remote notification of fixed type 5 that stores the message it was built with.
 */
package com.veldevia.android.legacy.model;

public class RemoteInfoNotification extends RemoteNotification
{

    private static final long serialVersionUID = 3570488051438094686L;

    public RemoteInfoNotification(String message)
    {
        mMessage = message;
    }

    @Override
    public int getType()
    {
        return 5;
    }

    private String mMessage;

}
