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
     * Forwards create, resume, pause, stop and destroy to the view. ON_RESUME goes to
     * onResumeHappened, not onResume. ON_START and ON_ANY are ignored.
     */
    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // A logger, when present, must approve each call so a method is not run twice for one
            // event.
            if (!hasLogger || logger.approveCall("onResumeHappened", 1)) {
                mReceiver.onResumeHappened();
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
