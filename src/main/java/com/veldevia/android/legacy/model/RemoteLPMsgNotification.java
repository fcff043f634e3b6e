/*
 * A RemoteNotification carrying one description string; getType returns the fixed type code 12 for
 * this subclass.
 */
package com.veldevia.android.legacy.model;

public class RemoteLPMsgNotification extends RemoteNotification {
    public static final long serialVersionUID = -3336353472158133425L;

    public String _desc;

    public RemoteLPMsgNotification(String desc) {
        this._desc = desc;
    }

    @Override
    public int getType() {
        return 12;
    }

}
