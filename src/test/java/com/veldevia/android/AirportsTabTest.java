package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/** The search's Airports tab lists the airports near the rider, and the one picked is the order's destination. */
public class AirportsTabTest extends StartDevice {

    @Test
    public void anAirportPickedFromTheTabIsTheDestination() throws Exception {
        // a rider with a finished ride to Abbey Road
        server.addRider(PHONE);
        server.rode(PHONE, "Downing Street", "Abbey Road");
        Activity map = signIn();
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        // the airports near the device's point, from the server
        String shown = ComposeScreen.waitFor(map, "London City Airport", 10000);
        assertTrue(shown, shown.contains("Heathrow Airport"));
        // the Suggestions tab, open first, lists the ride's destination
        assertTrue(shown, shown.contains("Abbey Road 3, London"));

        ComposeScreen.click(map, "Airports");
        ComposeScreen.click(map, "London City Airport");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Next", 10000);
        ComposeScreen.click(map, "Next");
        ComposeScreen.waitFor(map, "Order Standard", 10000);
        ComposeScreen.click(map, "Order Standard");
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        long rideId = session.rideStateStream().blockingFirst().getRide().getId();
        assertEquals(51.5053, server.orderSent(rideId).getAsJsonObject("destination").get("lat").getAsDouble(), 1e-4);
        assertEquals(0.0553, server.orderSent(rideId).getAsJsonObject("destination").get("lon").getAsDouble(), 1e-4);
    }
}
