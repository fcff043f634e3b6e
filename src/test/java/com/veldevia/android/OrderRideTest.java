package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.legacy.model.Ride;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/**
 * From the home screen a rider near Baker Street picks where to go, plans the ride, sees the price and orders the
 * class: the server takes the order, and the ride screen follows it from looking for a taxi to a driver on the way.
 */
public class OrderRideTest extends StartDevice {

    @Test
    public void orderingARideSendsItAndTheRideScreenFollowsIt() throws Exception {
        Activity map = signIn();
        // the pickup is the device's own point, which the server names by its coordinates
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");
        ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        ComposeScreen.click(map, "Baker Street 221, London");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Next", 10000);
        ComposeScreen.click(map, "Next");
        // the confirmation shows the class's fare for the route and its order button
        String confirmation = ComposeScreen.waitFor(map, "Order Standard", 10000);
        assertTrue(confirmation.contains("£6.00"));
        ComposeScreen.click(map, "Order Standard");

        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        Ride ride = session.rideStateStream().blockingFirst().getRide();
        assertTrue(ride.getId() > 0);
        assertEquals("Routing", ride.getStatus());
        assertEquals("Baker Street 221, London", ride.getDestinationAddressText());

        // the ride screen follows the ride as the server moves it on: searching, then a driver assigned
        ComposeScreen.waitFor(map, "Looking for a driver", 10000);
        String assigned = ComposeScreen.waitFor(map, "Your driver is on the way", 20000);
        assertTrue(assigned.contains(String.valueOf(ride.getId())));
        // the map's ETA box shows the minutes to the pickup
        assertTrue(ComposeScreen.waitFor(map, "\nmin\n", 10000).contains("\nmin\n"));
        // the route's ETA is read aloud as the minutes it shows
        assertTrue(ComposeScreen.texts(map).contains("\n1 min\n"));
        assertTrue(ComposeScreen.clickLabels(map).contains("Arrival in 1 min"));
    }
}
