/*
 * Notification whose type code is chosen by the caller. parse creates it with 3 and no message for
 * a collected invite reward, and with 6 plus the push message for an order sent to customer care.
 */
package com.veldevia.android.model;

public class RemoteByTypeNotification extends RemoteNotification {

    private int type;
    private String msg;

    private static final long serialVersionUID = -2129039313776598268L;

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

    public String getMsg() {
        return msg;
    }

}
