package com.veldevia.android;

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
        Activity map = orderRide();

        ComposeScreen.click(map, map.getString(R.string.cancel));
        assertNotNull(viewShowing(map.getWindow().getDecorView(), "Cancel this ride?"));
        viewShowing(map.getWindow().getDecorView(), map.getString(R.string.general_pop_up_dialog_btn_yes)).performClick();

        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.EmptyState));
        assertTrue(ComposeScreen.waitFor(map, "Plan ride", 10000).contains("Plan ride"));
        // the ride's sheet slides away
        assertTrue(waitUntil(() -> !ComposeScreen.texts(map).contains("Looking for a driver")));
    }
}
