package unnamed;

/**
 * The host of the ride drawer's coupon item and of the coupon overlay: the coupon item was clicked,
 * and the coupon success dialog was shown.
 */
public interface CouponListener {

    void onCouponClicked();

    void onCouponSuccessShown();
}
