/*
 * Unlike the fixed-type notifications, getType here reports the int passed to the constructor, and
 * an optional message rides along.
 */
package com.veldevia.android.legacy.model;

/**
 * a remote notification whose type is given when it is created
 */
public class RemoteByTypeNotification extends RemoteNotification {
    private static final long serialVersionUID = -2129039313776598268L;
    private int type;
    private String msg;

    /**
     * Leaves the message null, so getMessage returns null for notifications built this way.
     */
    public RemoteByTypeNotification(int type) {
        this.type = type;
    }

    public RemoteByTypeNotification(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    @Override
    public int getType() {
        return type;
    }

    public String getMessage() {
        return msg;
    }
}
