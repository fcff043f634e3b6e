/*
 * Relays lifecycle events from a LifecycleOwner to a SafeProgressDialog. ON_RESUME calls its
 * onResume and ON_STOP calls its onStop, both with the owner. Any other event, and any onAny pass,
 * does nothing. When a MethodCallsLogger is supplied, each call runs only if approveCall approves
 * it with the method name and type 1.
 */
package com.veldevia.android.legacy.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SafeProgressDialog_LifecycleAdapter implements GeneratedAdapter {
    public final SafeProgressDialog mReceiver;

    public SafeProgressDialog_LifecycleAdapter(SafeProgressDialog receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                mReceiver.onStop(owner);
            }
            return;
        }
    }
}
