package unnamed;

/** Ride type names of the legacy pickup screen; a division's ride type is compared to them ignoring case. */
public final class RideTypes {

    /** The business ride type; the screen reports rides as "business" or "private". */
    public static final String BUSINESS = "business";

    private RideTypes() {
    }
}
