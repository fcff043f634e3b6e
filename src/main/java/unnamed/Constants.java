package unnamed;

/**
 * Values the legacy pickup screen compares with server data.
 */
public final class Constants {

    /**
     * The division pricing type whose fare follows the pickup point and is shown in the order (the pickup screen then
     * keeps the zoom when it moves the pin to a suggested pickup point). No answer in this tree carries a
     * pricing type yet, so the value is the name's own words; compared ignoring case.
     */
    public static final String GEOCODE_PICKUP_FARE_IN_ORDER = "geocode_pickup_fare_in_order";
}
