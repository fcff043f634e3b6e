package unnamed;

/**
 * The legacy coupon list's settings: whether it hides its promo code field. No settings parser
 * here reads them, so the field is shown.
 */
public class CouponListConfig {

    private boolean textHeaderHidden;

    public boolean isTextHeaderHidden() {
        return textHeaderHidden;
    }
}
