/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the brands (and targets) whose updates the chat screen follows
 * while it is shown.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class BrandSubscriptionManager {

    private static final BrandSubscriptionManager INSTANCE = new BrandSubscriptionManager();

    private final Set<String> brands = new HashSet<>();
    private final Set<String> targets = new HashSet<>();

    private BrandSubscriptionManager() {
    }

    public static BrandSubscriptionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribe(String brandId, String targetId) {
        brands.add(brandId);
        targets.add(targetId);
    }

    public synchronized void unsubscribeBrand(String brandId) {
        brands.remove(brandId);
    }

    public synchronized void unsubscribeTarget(String targetId) {
        targets.remove(targetId);
    }

    /** Drops every subscription. */
    public synchronized void unsubscribe() {
        brands.clear();
        targets.clear();
    }

    public synchronized boolean isSubscribed(String brandId) {
        return brands.contains(brandId);
    }
}
