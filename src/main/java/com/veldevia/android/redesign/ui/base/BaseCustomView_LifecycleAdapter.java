/*
 * Dispatches lifecycle events from a LifecycleOwner to a BaseCustomView. Each handled event calls
 * the same-named method on the held receiver, passing the owner. Each branch returns right after
 * its call, so one event triggers at most one receiver method, and unmatched events fall through
 * with no effect.
 */
package com.veldevia.android.redesign.ui.base;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BaseCustomView_LifecycleAdapter implements GeneratedAdapter {
    public final BaseCustomView mReceiver;

    public BaseCustomView_LifecycleAdapter(BaseCustomView receiver) {
        this.mReceiver = receiver;
    }

    /**
     * Forwards create, resume, pause, stop and destroy to the view's lifecycle callbacks (ON_RESUME to
     * onResume, which sets the view's onResumeHappened flag). ON_START and ON_ANY are ignored.
     */
    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny pass does nothing here; only the per-event pass reaches the receiver.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // With a logger, approveCall must approve the name with type 1 first. Without a
            // logger, the call always goes through.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate(owner);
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
