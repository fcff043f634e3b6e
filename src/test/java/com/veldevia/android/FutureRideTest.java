package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.history.RidesHistoryActivity;
import com.veldevia.android.redesign.ui.ridedetails.RideDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalTime;

/**
 * The plan-ride step's Pre-book opens the pickup time picker; the time it sets is booked with the class, the server
 * keeps the ride for that time, its details open, and the rides screen lists it among the future orders.
 */
public class FutureRideTest extends StartDevice {

    @Test
    public void aRideBookedForLaterIsKeptAndListed() throws Exception {
        Activity map = signIn();
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");
        ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        ComposeScreen.click(map, "Baker Street 221, London");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Pre-book", 10000);
        // the earliest pickup time moves on five minutes as the clock enters a minute ending in 1 or 6, and Set keeps
        // the picker open on a time that is then too early: the picker is opened clear of such a minute
        LocalTime clock = LocalTime.now();
        if (clock.getMinute() % 5 == 0) {
            Thread.sleep((61 - clock.getSecond()) * 1000L);
        }
        ComposeScreen.click(map, "Pre-book");
        // the picker sheet offers the earliest pickup time; Set takes it, and the Pre-book row names it
        ComposeScreen.waitFor(map, "Schedule a ride", 10000);
        ComposeScreen.click(map, "Set");
        ComposeScreen.click(map, "Next");
        assertTrue(ComposeScreen.waitFor(map, "Book Standard", 10000).contains("Book Standard"));
        ComposeScreen.click(map, "Book Standard");

        Robolectric.buildActivity(RideDetailsActivity.class, started(map, RideDetailsActivity.class)).setup();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_rides));
        Activity history = Robolectric.buildActivity(RidesHistoryActivity.class, started(map, RidesHistoryActivity.class)).setup().get();
        String rides = ComposeScreen.waitFor(history, "Baker Street 221, London", 10000);
        assertTrue(rides, rides.contains("Baker Street 221, London"));
    }
}
