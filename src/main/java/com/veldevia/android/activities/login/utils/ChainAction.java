/*
 * Base for one step of a loading chain: a subclass does its work in doAction, then calls
 * reportSuccess or reportFail to notify the listener the chain assigned.
 */
package com.veldevia.android.activities.login.utils;

public abstract class ChainAction {

    private ChainActionListener _listener;

    public void reportSuccess() {
        getListener().onSuccess(this);
    }

    public void reportFail(Exception ex) {
        getListener().onError(this, ex);
    }

    public ChainActionListener getListener() {
        return _listener;
    }

    public void setListener(ChainActionListener listener) {
        _listener = listener;
    }

    public abstract void doAction();
}
