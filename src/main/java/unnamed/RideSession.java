package unnamed;

/**
 * The booking session's ride mode as the legacy division picker sets it: premium (business) or
 * private, kept in step with the picker's own flag (MapDivisionPickerFragment.setPremiumMode).
 * Nothing in the build reads it yet.
 */
public final class RideSession {

    private static final RideSession INSTANCE = new RideSession();

    private volatile boolean premiumMode;

    private RideSession() {
    }

    public static RideSession getInstance() {
        return INSTANCE;
    }

    public void setPremiumMode(boolean premiumMode) {
        this.premiumMode = premiumMode;
    }
}
