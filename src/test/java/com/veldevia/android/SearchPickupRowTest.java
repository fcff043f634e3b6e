package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/**
 * In the search, with the destination picked, a finger's tap on the pickup's collapsed row opens the pickup's field
 * (and a tap on the destination's row opens the destination's again): the pickup typed there is the order's pickup.
 */
public class SearchPickupRowTest extends StartDevice {

    @Test
    public void aTapOnThePickupsRowOpensItsField() throws Exception {
        Activity home = signIn();
        ComposeScreen.waitFor(home, "51.52260, -0.15710", 10000);
        ComposeScreen.tap(home, "Where to?");
        ComposeScreen.type(home, 0, "museum");
        ComposeScreen.waitFor(home, "The British Museum", 10000);
        ComposeScreen.tap(home, "The British Museum");
        assertTrue(ComposeScreen.waitFor(home, "Done", 5000).contains("\nDestination\n"));

        // the pickup's row opens the pickup's field; the destination's row, the destination's again
        ComposeScreen.tap(home, "51.52260, -0.15710");
        String pickup = ComposeScreen.waitFor(home, "\nPickup\n", 5000);
        assertTrue(pickup, pickup.contains("\nPickup\n") && pickup.contains("Current location"));
        ComposeScreen.tap(home, "Where to?");
        assertTrue(ComposeScreen.waitFor(home, "\nDestination\n", 5000).contains("\nDestination\n"));
        ComposeScreen.tap(home, "51.52260, -0.15710");
        ComposeScreen.waitFor(home, "\nPickup\n", 5000);

        ComposeScreen.type(home, 0, "abbey");
        ComposeScreen.waitFor(home, "Abbey Road 3, London", 10000);
        ComposeScreen.tap(home, "Abbey Road 3, London");
        ComposeScreen.click(home, "Done");
        ComposeScreen.waitFor(home, "Next", 10000);
        ComposeScreen.click(home, "Next");
        String route = ComposeScreen.waitFor(home, "Order Standard", 10000);
        assertTrue(route, route.contains("Abbey Road 3, London\nLondon\nThe British Museum"));
        ComposeScreen.click(home, "Order Standard");

        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        JsonObject origin = server.orderSent(session.rideStateStream().blockingFirst().getRide().getId()).getAsJsonObject("origin");
        assertEquals("Abbey Road 3, London", origin.get("title").getAsString());
        assertEquals(51.53199, origin.get("lat").getAsDouble(), 1e-5);
        assertEquals(-0.17774, origin.get("lon").getAsDouble(), 1e-5);
    }
}
