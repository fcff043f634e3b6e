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

    /**
     * The order was not served ("we are busy"): the user's country, when and how the ride was ordered
     * (created at, payment type, currency, class, order source, ride type) and the user.
     */
    public void trackOutOfService(String countryCode, Object createdAt, int paymentType, String currency,
                                  String divisionName, int userId, Object orderSource, Object rideType) {
        Logger.info("EventReporter", "out_of_service country=" + countryCode + " created=" + createdAt
                + " payment=" + paymentType + " currency=" + currency + " class=" + divisionName + " user=" + userId
                + " source=" + orderSource + " type=" + rideType);
    }
}
