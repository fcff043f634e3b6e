/*
 * Runs the usual order path (wait for the pickup's coordinates, search "baker", pick Baker Street,
 * Done, Next, Order Standard) after the server is set to refuse orders with a given reason. It
 * then checks that the home screen shows that reason and the pop-up's title.
 */
package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/** A rider orders a ride the server refuses: the home screen shows the server's reason in a pop-up. */
public class OrderRefusedTest extends StartDevice {

    @Test
    public void theServersReasonIsShown() throws Exception {
        // One string feeds both the server and the screen check, so a match shows the reason
        // reaches the rider unchanged.
        String reason = "No taxis serve this pickup point tonight.";
        server.refuseOrders(reason);
        Activity map = signIn();
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");
        ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        ComposeScreen.click(map, "Baker Street 221, London");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Next", 10000);
        ComposeScreen.click(map, "Next");
        ComposeScreen.waitFor(map, "Order Standard", 10000);
        ComposeScreen.click(map, "Order Standard");

        // The reason can only show after the server answers, so it is polled; once it shows, the
        // title is checked at once without waiting.
        assertTrue(waitUntil(() -> viewShowing(map.getWindow().getDecorView(), reason) != null));
        assertTrue(viewShowing(map.getWindow().getDecorView(), "The ride was not ordered") != null);
    }
}
