/*
 * Has the server issue coupon SPRING5, signs in, and waits for the home's row that offers the
 * code. After the row fades in, the test taps its centre with a down/up pair of touch events sent
 * to the window's root. It checks that the coupon screen opens from the intent the tap started.
 */
package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.veldevia.android.redesign.ui.coupon.CouponsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home's promotion row offers a coupon code the server issued; a tap on the row opens the coupon screen. */
public class PromotionRowTest extends StartDevice {

    @Test
    public void theCouponPromotionOpensTheCouponScreen() throws Exception {
        server.issueCoupon("SPRING5", 5, 30);
        Activity map = signIn();
        View root = map.getWindow().getDecorView();
        // The text follows from the issued coupon: code SPRING5 and amount 5, shown as £5.00.
        String offer = "£5.00 off your rides with the code SPRING5";
        assertTrue(waitUntil(() -> viewShowing(root, offer) != null));
        // the row fades in before it takes a finger's tap
        ComposeScreen.settle(2000);
        View row = viewShowing(root, offer);
        int[] at = new int[2];
        // Window coordinates plus half the row's width and height give its centre. The events go
        // to the decor view, so they reach the row the way a finger's touch would.
        row.getLocationInWindow(at);
        // Both events share one down time, marking them as a single gesture.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + row.getWidth() / 2f,
                at[1] + row.getHeight() / 2f, 0);
            root.dispatchTouchEvent(event);
            // MotionEvent.obtain hands out pooled objects, so each one is recycled once it has
            // been dispatched.
            event.recycle();
        }

        // The tap is judged by the activity it started: CouponsActivity is built from that intent
        // and must show its empty-list text.
        Activity coupons = Robolectric.buildActivity(CouponsActivity.class, started(map, CouponsActivity.class)).setup().get();
        assertTrue(ComposeScreen.waitFor(coupons, "No coupons yet", 10000).contains("No coupons yet"));
    }
}
