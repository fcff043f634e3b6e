/*
 * Signs in, opens the coupons screen from the menu's coupon item, types a code the server never
 * issued and presses Apply. The server's refusal text must appear, the screen must stay open, and
 * the session's user settings must hold no coupons.
 */
package com.veldevia.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.coupon.CouponsActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;

import unnamed.UserSessionManager;

/** A coupon code the server never issued is refused: the coupon screen shows the server's reason under the code and stays. */
public class CouponRefusedTest extends StartDevice {

    @Test
    public void anUnknownCodeShowsTheServersReason() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_coupon), true);
        // The coupons screen is built from the intent the home screen started, since the host
        // launches none by itself.
        Activity coupons = Robolectric.buildActivity(CouponsActivity.class, started(map, CouponsActivity.class)).setup().get();
        ComposeScreen.waitFor(coupons, "No coupons yet", 10000);
        ComposeScreen.type(coupons, 0, "nosuchcode");
        ComposeScreen.click(coupons, "Apply");

        String shown = ComposeScreen.waitFor(coupons, "This coupon code is not valid.", 10000);
        assertTrue(shown, shown.contains("This coupon code is not valid."));
        // An accepted code closes this screen, so its staying open marks the refusal.
        assertFalse(coupons.isFinishing());
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(session.userSettingsStream().blockingFirst().getCoupons().isEmpty());
    }
}
