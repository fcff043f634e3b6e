package unnamed;

/**
 * Frees what the legacy ride screen leaves behind when it goes: the ride tracker's state (the
 * screen clears it too) is all this tree keeps for it.
 */
public final class ResourceCleaner {

    private static final ResourceCleaner INSTANCE = new ResourceCleaner();

    private ResourceCleaner() {
    }

    public static ResourceCleaner getInstance() {
        return INSTANCE;
    }

    public void clear() {
        RideEventTracker.Companion.getInstance().clear();
    }
}
