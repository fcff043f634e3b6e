package unnamed;

/** The order kinds as the division category names them (DivisionCategory labels). */
public final class OrderType {
    public static final String DELIVERY = "delivery";

    private OrderType() {
    }
}
