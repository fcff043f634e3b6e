package unnamed;

/**
 * Service types and categories of a ride as the server names them (compared ignoring case).
 */
public final class ServiceTypes {

    /** A passenger ride (the name RideRequest and Coupon read too). */
    public static final String TRANSPORTATION = "transportation";

    /** A delivery order. */
    public static final String DELIVERY = DeliveryConstants.DELIVERY_TYPE;

    /** Product deliveries, which take pickup and drop-off contacts. */
    public static final String SPECIAL_CATEGORY = DeliveryConstants.SPECIAL_CATEGORY;

    private ServiceTypes() {
    }
}
