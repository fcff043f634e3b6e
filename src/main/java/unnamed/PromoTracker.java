package unnamed;

/**
 * Whether a promo class still waits to be reported once the next division list arrives.
 */
public final class PromoTracker {

    private static volatile boolean pending;

    private PromoTracker() {
    }

    public static boolean isPending() {
        return pending;
    }

    public static void setPending(boolean isPending) {
        pending = isPending;
    }
}
