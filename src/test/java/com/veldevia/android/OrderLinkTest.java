package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/** An order link from outside the app, which the system resolves to it, opens the order from the device's point to its drop-off. */
public class OrderLinkTest extends StartDevice {

    @Test
    public void anOrderLinkOpensTheOrderToItsDropOff() throws Exception {
        Activity ordered = openLink("gett://?action=order&pickup=my_location&dropoff_latitude=51.51939&dropoff_longitude=-0.12692");
        String shown = ComposeScreen.waitFor(ordered, "Order Standard", 10000);
        assertTrue(shown, shown.contains("51.52260, -0.15710\n51.51939, -0.12692"));
    }
}
