/*
 * Serializable bundle of an origin Geocode, short code, driver note, coupon code and Coupon
 * object. The three-argument constructor fills only the origin, note and coupon code. The short
 * code and Coupon object arrive through setters, and every field stays null until assigned.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class ShortCodeResponse implements Serializable {

	private static final long serialVersionUID = 5369460383444756065L;

	private Geocode originAddress;
	private String shortCode;
	private String noteToDriver;
	private String couponCode;
    private Coupon ftrCoupon;

	public ShortCodeResponse() {
	}

	public ShortCodeResponse(Geocode originAddress, String noteToDriver, String couponCode) {
		this.originAddress = originAddress;
		this.noteToDriver = noteToDriver;
		this.couponCode = couponCode;
	}

	public Geocode getOriginAddress() {
		return originAddress;
	}

    public String getCouponCode() {
        return couponCode;
    }

    public Coupon getFtrCoupon() {
        return ftrCoupon;
    }

    public void setFtrCoupon(final Coupon ftrCoupon) {
        this.ftrCoupon = ftrCoupon;
    }

    public String getNoteToDriver() {
        return noteToDriver;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }
}
