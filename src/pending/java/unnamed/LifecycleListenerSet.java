package unnamed;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Simple LifecycleListener implementation that notifies all added listeners when the associated
 * lifecycle state is entered.
 */
public final class LifecycleListenerSet implements LifecycleListener {
  /**
   * Weak keys let a listener drop out once nothing else holds it, without calling removeListener.
   */
  public final Set<LifecycleTarget<?>> listeners =
      Collections.newSetFromMap(new WeakHashMap<LifecycleTarget<?>, Boolean>());

  /**
   * Not synchronized; WeakHashMap is not thread safe.
   */
  public void clear() {
    listeners.clear();
  }

  @NonNull
  public List<LifecycleTarget<?>> getLifecycleListeners() {
    return Queues.getSnapshot(listeners);
  }

  /**
   * Set semantics: adding the same listener twice keeps one entry, so it is notified once per
   * event.
   */
  public void addListener(@NonNull LifecycleTarget<?> listener) {
    listeners.add(listener);
  }

  public void removeListener(@NonNull LifecycleTarget<?> listener) {
    listeners.remove(listener);
  }

  /**
   * Delegates to all listeners added via {@link #addListener(LifecycleTarget)} and currently
   * retained in memory.
   */
  @Override
  public void onDestroy() {
    for (LifecycleTarget<?> lifecycleListener : Queues.getSnapshot(listeners)) {
      lifecycleListener.onDestroy();
    }
  }

  /**
   * Delegates to all listeners added via {@link #addListener(LifecycleTarget)} and currently
   * retained in memory.
   */
  @Override
  public void onStart() {
    for (LifecycleTarget<?> lifecycleListener : Queues.getSnapshot(listeners)) {
      lifecycleListener.onStart();
    }
  }

  /**
   * Delegates to all listeners added via {@link #addListener(LifecycleTarget)} and currently
   * retained in memory.
   */
  @Override
  public void onStop() {
    for (LifecycleTarget<?> lifecycleListener : Queues.getSnapshot(listeners)) {
      lifecycleListener.onStop();
    }
  }
}
