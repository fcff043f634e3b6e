/*
 * Reports type 1 and holds a coupon. The constructor stores it through the same setter that can
 * replace it later.
 */
package com.veldevia.android.legacy.model;

/**
 * a remote notification that carries a coupon
 */
public class RemoteCouponNotification extends RemoteNotification {
    private static final long	serialVersionUID	= -2129039313776598268L;
    private Coupon coupon;


    public RemoteCouponNotification(Coupon coupon) {
        setCoupon(coupon);
    }

    @Override
    public int getType() {

        return 1;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

}
