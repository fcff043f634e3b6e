package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/**
 * On the confirmation the rider taps the class's price: the price breakdown opens with the class (its ETA, seats, suitcases and
 * description), the parts of the route's fare, and the class's tariff page under them.
 */
public class PriceBreakdownTest extends StartDevice {

    @Test
    public void thePriceOpensTheBreakdownOfTheFare() throws Exception {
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
        ComposeScreen.click(map, "£6.00");

        // the route is short, so the class's minimum fare stands for it
        String breakdown = ComposeScreen.waitFor(map, "Your fare", 10000);
        assertTrue(breakdown, breakdown.contains("Standard\n1 min\n4\n3\nA standard car for up to 4 riders.\nYour fare\n"
            + "£3.00 start + £0.34 for 0.2 km + "));
        assertTrue(breakdown, breakdown.contains("; the minimum fare £6.00 applies\nOK"));
        assertEquals(server.url() + "rpp/class/1/pricing_info?hide_title=true&dark_mode=false", LegalPageTest.waitForPage(map));
    }
}
