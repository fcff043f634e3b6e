/*
 * Passes lifecycle events to the wrapped GettDrawer by calling its method of the same name with
 * the event's owner. ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP and ON_DESTROY each map to
 * one call. Nothing runs on the ON_ANY pass. When a MethodCallsLogger is given, a call runs only
 * if approveCall approves it. Without a logger, every matching call runs.
 */
package com.veldevia.android.redesign.ui.customviews.drawer;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GettDrawer_LifecycleAdapter implements GeneratedAdapter {
    public final GettDrawer mReceiver;

    public GettDrawer_LifecycleAdapter(GettDrawer receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The receiver has no handler for every event, so the pass with onAny set does nothing and
        // dispatch happens only on the pass with onAny false.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // With no logger the call always runs; with one, approveCall decides, so the same
            // method is not run twice for one event.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate(owner);
            }
            // An event matches at most one branch, so returning here skips the remaining
            // comparisons; ON_ANY itself matches none.
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                mReceiver.onStop(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy(owner);
            }
            return;
        }
    }
}
