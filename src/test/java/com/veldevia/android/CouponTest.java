package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.veldevia.android.legacy.settings.UserSettings;
import com.veldevia.android.redesign.ui.coupon.CouponsActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;

import unnamed.UserSessionManager;

/** A coupon code the server issued, typed on the coupon screen that the home screen's menu opens, is the rider's. */
public class CouponTest extends StartDevice {

    @Test
    public void anIssuedCouponCodeIsActivated() throws Exception {
        Activity map = signIn();
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        server.issueCoupon("WELCOME10", 10, 30);

        ComposeScreen.click(map, map.getString(R.string.drawer_item_coupon), true);
        Intent open = started(map, CouponsActivity.class);
        Activity coupons = Robolectric.buildActivity(CouponsActivity.class, open).setup().get();
        ComposeScreen.waitFor(coupons, "No coupons yet", 10000);
        ComposeScreen.type(coupons, 0, "welcome10");
        ComposeScreen.click(coupons, "Apply");

        // the server took the code: the screen closes and the rider's settings hold the coupon
        assertTrue(waitUntil(coupons::isFinishing));
        UserSettings settings = session.userSettingsStream().blockingFirst();
        assertEquals(1, settings.getCoupons().size());
    }
}
