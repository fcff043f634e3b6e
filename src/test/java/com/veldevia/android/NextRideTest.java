/*
 * Orders a ride with the shared helper, cancels it through the cancel button and its yes pop-up,
 * then plans and orders another ride. Between steps, the session manager's ride state stream is
 * what the test watches. EmptyState marks the cancel and DataState marks the new order. The two
 * ride ids are compared, so the first ride's state cannot pass the final checks.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/**
 * After a cancelled ride the home plans a new one: a new destination typed into its where-to field is found, and
 * ordering it sends a second order to the server.
 */
public class NextRideTest extends StartDevice {

    @Test
    public void afterACancelledRideANewDestinationIsFoundAndOrdered() throws Exception {
        Activity map = orderRide();
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        // The id is read before cancelling, because the stream will later hold the new ride.
        long firstRideId = session.rideStateStream().blockingFirst().getRide().getId();
        ComposeScreen.click(map, map.getString(R.string.cancel));
        // The confirmation's yes button is found in the window's view tree and clicked directly.
        viewShowing(map.getWindow().getDecorView(), map.getString(R.string.general_pop_up_dialog_btn_yes)).performClick();
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.EmptyState));

        // Waits for the searching text to go, so the where-to field found next belongs to the home
        // after the cancel.
        assertTrue(waitUntil(() -> !ComposeScreen.texts(map).contains("Looking for a driver")));
        ComposeScreen.waitFor(map, "Where to?", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "museum");
        assertTrue(ComposeScreen.waitFor(map, "The British Museum", 10000).contains("The British Museum"));
        ComposeScreen.click(map, "The British Museum");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Next", 10000);
        ComposeScreen.click(map, "Next");
        ComposeScreen.waitFor(map, "Order Standard", 10000);
        ComposeScreen.click(map, "Order Standard");

        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        long secondRideId = session.rideStateStream().blockingFirst().getRide().getId();
        // Different ids show that a second order was placed, not the first one shown again.
        assertNotEquals(firstRideId, secondRideId);
        assertEquals("The British Museum", session.rideStateStream().blockingFirst().getRide().getDestinationAddressText());
        assertNotNull(server.orderSent(secondRideId));
    }
}
