/*
 * Passes lifecycle events to the wrapped BaseBottomSheetView by calling its method of the same
 * name, with no arguments. ON_CREATE, ON_RESUME, ON_PAUSE, ON_STOP and ON_DESTROY each map to one
 * call. ON_START and ON_ANY reach no method. When a MethodCallsLogger is present, each call runs
 * only if approveCall approves it.
 */
package com.veldevia.android.redesign.ui.orderflow.bottomsheet;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BaseBottomSheetView_LifecycleAdapter implements GeneratedAdapter {
    public final BaseBottomSheetView mReceiver;

    public BaseBottomSheetView_LifecycleAdapter(BaseBottomSheetView receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The pass with onAny set triggers nothing; events are dispatched only on the pass where
        // it is false.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        // There is no ON_START branch, so a start event falls through every comparison and calls
        // nothing.
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                mReceiver.onStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
