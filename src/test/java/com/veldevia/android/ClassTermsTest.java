/*
 * Publishes two sets of terms on the fake server, one global and one tied to Standard, signs in
 * and accepts the global set from the start's pop-up. It then orders Standard and checks that a
 * second pop-up with the class terms appears while the ride state is still empty. Accepting that
 * pop-up must record both documents in order and lead to a DataState ride that is looking for a
 * driver.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import java.util.List;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/**
 * A class with terms of its own: its order button shows the class's terms first, and accepting them sends the
 * acceptance of the class's document and then the order.
 */
public class ClassTermsTest extends StartDevice {

    @Test
    public void theClassTermsAreAcceptedBeforeItsOrder() throws Exception {
        // A null last argument leaves these terms global, while Standard on the next call ties the
        // second set to that class; {0} is filled with the link text, as the check reading "read
        // the Standard terms." shows.
        server.publishTerms("terms-7", "Our terms of use have changed", "Please read our new {0} and accept them to go on riding.",
            "terms of use", null);
        server.publishTerms("standard-2", "Standard rides", "Standard rides have terms of their own: read the {0}.",
            "Standard terms", "Standard");
        Activity map = signIn();
        View home = map.getWindow().getDecorView();
        String accept = map.getString(R.string.general_pop_up_dialog_btn_accept);
        // the start's pop-up asks for the global terms first
        assertTrue(waitUntil(() -> viewShowing(home, "Our terms of use have changed") != null && viewShowing(home, accept).getWidth() > 0));
        viewShowing(home, accept).performClick();
        // Waiting for the first acceptance keeps it apart from the class acceptance, whose order
        // the final list checks.
        assertTrue(waitUntil(() -> !server.acceptedTerms(PHONE).isEmpty()));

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

        // the order waits for the class's terms
        assertTrue(waitUntil(() -> viewShowing(home, "Standard rides") != null && viewShowing(home, accept).getWidth() > 0));
        assertNotNull(viewShowing(home, "Standard rides have terms of their own: read the Standard terms."));
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        // An EmptyState here proves that no order went out before the class terms were accepted.
        assertTrue(session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.EmptyState);
        viewShowing(home, accept).performClick();

        assertTrue(waitUntil(() -> server.acceptedTerms(PHONE).size() == 2));
        // List.of equality also compares order, so the global id must come before the class id.
        assertEquals(List.of("terms-7", "standard-2"), server.acceptedTerms(PHONE));
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        assertTrue(ComposeScreen.waitFor(map, "Looking for a driver", 10000).contains("Looking for a driver"));
    }
}
