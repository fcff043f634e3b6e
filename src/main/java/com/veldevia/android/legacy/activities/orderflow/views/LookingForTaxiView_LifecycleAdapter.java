/*
 * Routes an owner's lifecycle events to a LookingForTaxiView: ON_RESUME, ON_STOP and ON_DESTROY
 * each call the matching timer method, and any other event does nothing. At most one method runs
 * per call, and a call made with onAny set returns at once.
 */
package com.veldevia.android.legacy.activities.orderflow.views;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** Forwards lifecycle events to the annotated callbacks of {@link LookingForTaxiView}. */
public class LookingForTaxiView_LifecycleAdapter implements GeneratedAdapter {
  public final LookingForTaxiView view;

  public LookingForTaxiView_LifecycleAdapter(LookingForTaxiView view) {
    this.view = view;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      // With a logger, approveCall decides by method name whether the call runs; without one the
      // call always happens.
      if (!hasLogger || logger.approveCall("timerOnStop", 1)) {
        view.timerOnStop();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("timerOnResume", 1)) {
        view.timerOnResume();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("timerOnDestroy", 1)) {
        view.timerOnDestroy();
      }
      return;
    }
  }
}
