/*
 * Makes the fake server ask Standard for a counter field keyed num_of_suitcases and labelled
 * Suitcases, then walks through sign-in, destination and confirmation. The Suitcases row must show
 * Required before its picker is opened. Plus is pressed twice and Done closes the picker. The row
 * must then read 2, and the order's preferences must carry num_of_suitcases as 2.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/** A class that asks how many suitcases come along: the row's picker counts them, and the order carries the count. */
public class CounterFieldTest extends StartDevice {

    @Test
    public void theSuitcasesPickedGoWithTheOrder() throws Exception {
        // The trailing true marks the field required, which the row shows as Required below.
        server.askFor("Standard", "counter_field", "num_of_suitcases", "Suitcases", true);
        Activity map = signIn();
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");
        ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        ComposeScreen.click(map, "Baker Street 221, London");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Next", 10000);
        ComposeScreen.click(map, "Next");
        assertTrue(ComposeScreen.waitFor(map, "Add details", 10000).contains("Suitcases\nRequired"));
        // With last set, click takes the final match among the innermost clickable nodes, so the
        // picker's own Suitcases, plus and Done win over earlier nodes with the same text.
        ComposeScreen.click(map, "Suitcases", true);
        ComposeScreen.waitFor(map, "plus", 5000);
        ComposeScreen.click(map, "plus", true);
        ComposeScreen.click(map, "plus", true);
        ComposeScreen.click(map, "Done", true);

        assertTrue(ComposeScreen.waitFor(map, "Order Standard", 10000).contains("Suitcases\n2"));
        ComposeScreen.click(map, "Order Standard");
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        long rideId = session.rideStateStream().blockingFirst().getRide().getId();
        // The count travels in the order's preferences object under the field's key.
        assertEquals(2, server.orderSent(rideId).getAsJsonObject("preferences").get("num_of_suitcases").getAsInt());
    }
}
