package unnamed;

/**
 * Reports app events by number, with whether they succeeded (the approval screen reports 1 for a
 * payment load that needed retries); logged as the analytics are.
 */
public final class EventReporter {

    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    public void report(int event, boolean success) {
        Logger.info("EventReporter", "event " + event + (success ? " succeeded" : " failed"));
    }
}
