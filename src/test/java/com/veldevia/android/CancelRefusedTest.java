/*
 * Orders a ride, has the fake server refuse cancels with a set reason, and confirms the cancel
 * dialog. It then checks that the reason reaches a toast, the ride state is not EmptyState, and
 * the ride sheet still shows the driver search.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.shadows.ShadowToast;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/** A rider cancels a ride the server will not cancel: the server's reason shows as a toast and the ride goes on. */
public class CancelRefusedTest extends StartDevice {

    @Test
    public void theServersReasonIsShownAndTheRideGoesOn() throws Exception {
        String reason = "A driver is already on the way to you.";
        Activity map = orderRide();
        // The refusal is set after orderRide returns, so it applies to the cancel below.
        server.refuseCancels(reason);

        ComposeScreen.click(map, map.getString(R.string.cancel));
        viewShowing(map.getWindow().getDecorView(), map.getString(R.string.general_pop_up_dialog_btn_yes)).performClick();

        // The toast may show after the request returns, so the latest toast's text is polled until
        // it matches the reason.
        assertTrue(waitUntil(() -> reason.equals(ShadowToast.getTextOfLatestToast())));
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertFalse(session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.EmptyState);
        assertTrue(ComposeScreen.texts(map).contains("Looking for a driver"));
    }
}
