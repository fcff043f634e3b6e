package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.coupon.CouponsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A coupon link from outside the app, which the system resolves to it, activates its code for the rider. */
public class CouponLinkTest extends StartDevice {

    @Test
    public void aCouponLinkActivatesItsCode() throws Exception {
        server.issueCoupon("LINK3", 3, 10);
        openLink("gett://?action=coupon&coupon=LINK3");
        assertTrue(waitUntil(() -> server.coupons(PHONE).contains("LINK3")));
        Activity coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        String listed = ComposeScreen.waitFor(coupons, "£3.00 off your rides", 10000);
        assertTrue(listed, listed.contains("£3.00 off your rides"));
    }
}
