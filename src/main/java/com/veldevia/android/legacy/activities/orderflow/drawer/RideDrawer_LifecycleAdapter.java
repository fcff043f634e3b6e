/*
 * Routes an owner's lifecycle events to a RideDrawer: only ON_DESTROY calls timerOnDestroy, and a
 * call with onAny set, or for any other event, does nothing.
 */
package com.veldevia.android.legacy.activities.orderflow.drawer;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** Forwards lifecycle events to the annotated callbacks of {@link RideDrawer}. */
public class RideDrawer_LifecycleAdapter implements GeneratedAdapter {
  public final RideDrawer drawer;

  public RideDrawer_LifecycleAdapter(RideDrawer drawer) {
    this.drawer = drawer;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      // With a logger, approveCall decides whether timerOnDestroy runs; without one it always
      // runs.
      if (!hasLogger || logger.approveCall("timerOnDestroy", 1)) {
        drawer.timerOnDestroy();
      }
      return;
    }
  }
}
