package unnamed;

/**
 * The host of the street-hail driver connection step: the driver accepted (with the last route
 * ETA), or the user goes back to the step before or starts over.
 */
public interface DriverConnectionCallback {

    void onConnectionSucceeded(long lastRouteEta);

    void onBackToPreviousMode();

    void onResetRequested();
}
