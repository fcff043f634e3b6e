package unnamed;

/**
 * Whether the legacy screens run inside an order (the coupon list then uses a coupon for it rather
 * than adding it). Nothing here starts the legacy screens from an order, so it is the caller's
 * default.
 */
public class OrderFlowSettings {

    public boolean isOrderFlow(boolean defaultValue) {
        return defaultValue;
    }
}
