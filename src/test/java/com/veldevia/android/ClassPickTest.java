/*
 * Signs in, picks Baker Street as the destination through the search and reaches the confirmation.
 * It checks that the class squares are listed in order, then picks Van, checks its fare and orders
 * it. The ride id comes from the first DataState of the ride state stream, and the fake server's
 * recorded order under that id must name division class-3.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/**
 * On the confirmation a private rider sees the classes the server sells as squares, reads them for a while, picks Van,
 * sees its fare and orders it: the order reaches the server as Van.
 */
public class ClassPickTest extends StartDevice {

    @Test
    public void theRiderPicksVanFromTheSquares() throws Exception {
        Activity map = signIn();
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");
        ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        ComposeScreen.click(map, "Baker Street 221, London");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Next", 10000);
        ComposeScreen.click(map, "Next");
        String confirmation = ComposeScreen.waitFor(map, "Order Standard", 10000);
        // texts joins each shown text with a newline, so one contains check pins the order of
        // Standard, Comfort and Van and the £6.00 after them.
        assertTrue(confirmation, confirmation.contains("Standard\n1 min\nComfort\n1 min\nVan\n1 min\n£6.00\n"));

        // Three seconds of app time pass before the pick, as a reading rider would spend.
        ComposeScreen.settle(3000);
        ComposeScreen.click(map, "Van");
        String van = ComposeScreen.waitFor(map, "Order Van", 10000);
        assertTrue(van, van.contains("Van\n1 min\n£12.00\n") && van.contains("Order Van"));
        ComposeScreen.click(map, "Order Van");
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        // The ride id is read only after the state turns to DataState, since that state carries
        // the ride.
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        assertEquals("class-3", server.orderSent(session.rideStateStream().blockingFirst().getRide().getId()).get("division_uuid").getAsString());
    }
}
