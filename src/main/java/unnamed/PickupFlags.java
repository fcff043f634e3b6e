package unnamed;

/**
 * Whether the address picker still has to report the first address shown (set at the start of the
 * process, cleared once reported).
 */
public class PickupFlags {

    private static boolean shouldTrackAddressShown = true;

    public static boolean shouldTrackAddressShown() {
        return shouldTrackAddressShown;
    }

    public static void setShouldTrackAddressShown(boolean value) {
        shouldTrackAddressShown = value;
    }
}
