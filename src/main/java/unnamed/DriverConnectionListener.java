package unnamed;

/**
 * The host of the driver connection screen.
 */
public interface DriverConnectionListener {

    /** The connection screen is laid out and ready for the host. */
    void onHostReady();

    /** The host should notify again after the given delay (ms). */
    void onDelayedNotify(long delay);

    /** The user chose to go on searching for a driver. */
    void onDriverSearchContinue();
}
