/*
 * Drives one order end to end with a required generic field. The fake server is told the Standard
 * class asks for a cost centre, and the rider picks a destination. The confirmation then holds the
 * order back until the field's wizard screen is filled, and the test checks the value in the order
 * the server receives. The ride id read from the session's ride state links the order placed in
 * the UI to the request the server recorded.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/**
 * A class that is ordered against a cost centre asks for it before the order: the confirmation offers "Add details"
 * instead of the order, the field's screen takes the cost centre, and the order carries it to the server.
 */
public class AdditionalFieldsTest extends StartDevice {

    @Test
    public void theCostCentreTheClassAsksForGoesWithTheOrder() throws Exception {
        // The field is set up before signIn, ahead of any screen the app opens.
        server.askFor("Standard", "generic", "cost_centre", "Cost centre", true);
        Activity map = signIn();
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");
        ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        ComposeScreen.click(map, "Baker Street 221, London");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Next", 10000);
        ComposeScreen.click(map, "Next");
        // the missing field holds the order back
        String confirmation = ComposeScreen.waitFor(map, "Add details", 10000);
        assertTrue(confirmation.contains("Cost centre\nRequired"));
        assertFalse(confirmation.contains("Order Standard"));
        ComposeScreen.click(map, "Cost centre", true);

        // Robolectric records the started intent instead of launching it, so the wizard is built
        // from that intent and gets whatever extras the map screen put in it.
        Activity field = Robolectric.buildActivity(AdditionalFieldsWizardActivity.class,
            started(map, AdditionalFieldsWizardActivity.class)).setup().get();
        ComposeScreen.waitFor(field, "Save", 10000);
        ComposeScreen.type(field, 0, "CC-4411");
        ComposeScreen.click(field, "Save", true);
        assertTrue(waitUntil(field::isFinishing));

        assertTrue(ComposeScreen.waitFor(map, "Order Standard", 10000).contains("Cost centre\nCC-4411"));
        ComposeScreen.click(map, "Order Standard");
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        // getRide is read only after the state has turned into a DataState, the state type that
        // carries the ride in these tests.
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        long rideId = session.rideStateStream().blockingFirst().getRide().getId();
        // generic_fields is keyed by the field id given to askFor, cost_centre, not by its label.
        assertEquals("CC-4411", server.orderSent(rideId).getAsJsonObject("generic_fields").get("cost_centre").getAsString());
    }
}
