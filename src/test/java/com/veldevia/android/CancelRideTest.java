package com.veldevia.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/**
 * A rider who has ordered a ride cancels it from the ride screen while a driver is looked for: the cancel button
 * asks with the class's question, the server cancels the order, and the home is back to planning a ride.
 */
public class CancelRideTest extends StartDevice {

    @Test
    public void aConfirmedCancelEndsTheRideAndGoesHome() throws Exception {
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
        ComposeScreen.waitFor(map, "Looking for a driver", 10000);

        ComposeScreen.click(map, map.getString(R.string.cancel));
        assertNotNull(viewShowing(map.getWindow().getDecorView(), "Cancel this ride?"));
        viewShowing(map.getWindow().getDecorView(), map.getString(R.string.general_pop_up_dialog_btn_yes)).performClick();

        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.EmptyState));
        String home = ComposeScreen.waitFor(map, "Plan ride", 10000);
        assertFalse(home.contains("Looking for a driver"));
    }
}
