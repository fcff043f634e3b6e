package com.veldevia.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.veldevia.android.redesign.ui.search.SearchActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.UserSessionManager;

/**
 * While the driver is on the way the rider taps the ride's destination and picks another place: the server takes it
 * and names the fare of the new route, and the ride screen shows the new destination.
 */
public class ChangeDestinationTest extends StartDevice {

    @Test
    public void aPlacePickedDuringTheRideIsItsNewDestination() throws Exception {
        Activity map = orderRide();
        ComposeScreen.waitFor(map, "Your driver is on the way", 20000);

        ComposeScreen.click(map, "Baker Street 221, London");
        Intent open = started(map, SearchActivity.class);
        Activity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        ComposeScreen.settle(1000);
        ComposeScreen.type(search, 0, "abbey");
        ComposeScreen.waitFor(search, "Abbey Road 3, London", 10000);
        ComposeScreen.click(search, "Abbey Road 3, London");
        assertTrue(waitUntil(search::isFinishing));
        // the system hands the search's answer back to the ride screen
        shadowOf(map).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        ComposeScreen.settle(1000);

        // the fare of the route to the new destination
        Dialog fare = ShadowDialog.getLatestDialog();
        assertNotNull(fare);
        assertNotNull(viewShowing(fare.getWindow().getDecorView(), "£8.06"));
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> "Abbey Road 3, London".equals(session.rideEntityStream().blockingFirst().getDestinationAddressText())));
        String shown = ComposeScreen.waitFor(map, "Abbey Road 3, London", 10000);
        assertTrue(shown.contains("Your driver is on the way"));
        assertTrue(shown.contains("Abbey Road 3, London"));
    }
}
