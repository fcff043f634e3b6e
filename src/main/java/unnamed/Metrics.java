package unnamed;

/**
 * The legacy screens' numbered usage events. This tree sends them to no service; they are logged.
 */
public final class Metrics {

    private Metrics() {
    }

    public static void track(int eventId) {
        Logger.debug("Metrics", "track " + eventId);
    }
}
