package unnamed;

import java.lang.ref.WeakReference;

/**
 * Holds the target instance weakly in order to avoid potential memory leaks.
 */
public class WeakTarget<V> {

    public WeakReference<V> referent;

    /**
     * Stays null when serviceRegistry is null.
     */
    public NotificationEventsHandler tracker;

    public WeakTarget(V referent, ServiceRegistry serviceRegistry) {
        this.referent = new WeakReference<>(referent);
        if (serviceRegistry != null) {
            this.tracker = serviceRegistry.getService(NotificationEventsHandler.class);
        }
    }

    public V getReferent() {
        // The field is public and mutable, so null is checked here too.
        if (referent == null) {
            return null;
        }
        return referent.get();
    }

    /**
     * May turn false at any collection. Keep the value from getReferent instead of checking first.
     */
    public boolean isAvailable() {
        return referent != null && referent.get() != null;
    }
}
