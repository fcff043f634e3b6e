/*
 * Type 1 notification carrying the Coupon that parse builds from the extras' coupon object with
 * CouponParser; setCoupon can replace the coupon later.
 */
package com.veldevia.android.model;

public class RemoteCouponNotification extends RemoteNotification {

	private static final long serialVersionUID = -2129039313776598268L;
	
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
