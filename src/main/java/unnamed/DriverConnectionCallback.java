package unnamed;

/**
 * The host of the street-hail driver connection step: the driver accepted (with the last route
 * ETA), or the user goes back to the step before or starts over.
 */
public interface DriverConnectionCallback extends DriverConnectionListener {

    void onConnectionSucceeded(long lastRouteEta);

    void onBackToPreviousMode();

    void onResetRequested();

    /** The connection fragment's hail was cancelled: start over (the old host's onStreetHailCanceled). */
    @Override
    default void onHostReady() {
        onResetRequested();
    }

    /** The connection fragment's driver accepted, with the route ETA. */
    @Override
    default void onDelayedNotify(long delay) {
        onConnectionSucceeded(delay);
    }

    /** The connection fragment leaves its screen: back to the step before. */
    @Override
    default void onDriverSearchContinue() {
        onBackToPreviousMode();
    }
}
