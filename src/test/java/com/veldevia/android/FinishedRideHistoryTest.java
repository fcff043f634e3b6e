package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.history.RidesHistoryActivity;
import com.veldevia.android.redesign.ui.ridedetails.RideDetailsActivity;
import com.veldevia.android.redesign.ui.ridesummary.RideSummaryActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;

import unnamed.UserSessionManager;

/** Once a ride has ended, the rides screen that the home screen's menu opens lists it and opens its details. */
public class FinishedRideHistoryTest extends StartDevice {

    @Test
    public void aFinishedRideIsListedAndOpensItsDetails() throws Exception {
        Activity map = orderRide();
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        long rideId = session.rideStateStream().blockingFirst().getRide().getId();
        // the ride ends (five minutes of it each second), and the summary opens
        server.setTimeScale(300);
        started(map, RideSummaryActivity.class);
        ComposeScreen.click(map, map.getString(R.string.drawer_item_rides));
        Activity history = Robolectric.buildActivity(RidesHistoryActivity.class, started(map, RidesHistoryActivity.class)).setup().get();
        assertTrue(ComposeScreen.waitFor(history, "Baker Street 221, London", 10000).contains("Completed"));

        ComposeScreen.click(history, "Baker Street 221, London");
        Activity details = Robolectric.buildActivity(RideDetailsActivity.class, started(history, RideDetailsActivity.class)).setup().get();
        assertTrue(ComposeScreen.waitFor(details, "Order ID: " + rideId, 10000).contains("Baker Street 221, London"));
    }
}
