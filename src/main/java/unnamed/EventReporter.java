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

    /** No taxi took the order ("we are busy"): the order's country, time, payment, class, user, source and type. */
    public void trackOutOfService(String countryCode, Object createdAt, int paymentType, String currency,
                                  String className, int userId, String orderSource, Object rideType) {
        Logger.info("EventReporter", "out of service country=" + countryCode + " created=" + createdAt
                + " payment=" + paymentType + " currency=" + currency + " class=" + className + " user=" + userId
                + " source=" + orderSource + " type=" + rideType);
    }
}
