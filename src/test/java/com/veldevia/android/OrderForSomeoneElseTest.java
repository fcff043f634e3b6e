/*
 * Drives the rider from sign-in through the destination search to the order confirmation, then
 * through a separate contact screen and back, and reads the sent order from the server's record.
 * The flag and the server's setup both come before sign-in, so the map opens with them in place.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.veldevia.android.redesign.ui.choosecontact.addcontact.ContactDetailsActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;

import unnamed.AppProfile;
import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/**
 * A class that takes a contact at the destination: on the confirmation the rider taps the route's contact row
 * ("Me"), gives the name and phone of someone else, and the order carries that person to the server.
 */
public class OrderForSomeoneElseTest extends StartDevice {

    @Test
    public void theContactGivenOnTheConfirmationGoesWithTheOrder() throws Exception {
        // the rollout service's flag as FeatureFlags.init stores it (its client is not in this build)
        AppProfile.getInstance().getPrefs().edit().putBoolean("order_for_someone_else_enabled", true).commit();
        server.askFor("Standard", "dropoff_contact", "dropoff_contact", "Recipient", false);
        Activity map = signIn();
        // Waiting for the device's pickup coordinates makes sure the map has a location before the
        // destination search opens.
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");
        ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        ComposeScreen.click(map, "Baker Street 221, London");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Next", 10000);
        ComposeScreen.click(map, "Next");
        ComposeScreen.waitFor(map, "Order Standard", 10000);
        ComposeScreen.click(map, "Me", true);

        // Robolectric only records the intent the map started, so the contact screen is built from
        // that intent here.
        Activity contact = Robolectric.buildActivity(ContactDetailsActivity.class, started(map, ContactDetailsActivity.class)).setup().get();
        ComposeScreen.waitFor(contact, "Got it", 10000);
        ComposeScreen.click(contact, "Got it");
        ComposeScreen.waitFor(contact, "Who receives the ride?", 10000);
        ComposeScreen.click(contact, "Someone else", true);
        ComposeScreen.type(contact, 0, "Ada Lovelace");
        ComposeScreen.type(contact, 1, "7400123456");
        ComposeScreen.click(contact, "Continue", true);
        // The contact screen must finish, handing the contact back, before the map can show the
        // name.
        assertTrue(waitUntil(contact::isFinishing));

        ComposeScreen.waitFor(map, "Ada Lovelace", 10000);
        ComposeScreen.click(map, "Order Standard");
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        // The state stream holds a DataState only once a ride exists, and that ride's id is read
        // next.
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        long rideId = session.rideStateStream().blockingFirst().getRide().getId();
        // The second stop is the drop-off; its first action's user holds the contact the rider
        // gave.
        JsonObject dropOff = server.orderSent(rideId).getAsJsonArray("stops").get(1).getAsJsonObject()
            .getAsJsonArray("actions").get(0).getAsJsonObject().getAsJsonObject("user");
        assertEquals("Ada Lovelace", dropOff.get("name").getAsString());
        // The typed "7400123456" is expected back with "44" in front, "447400123456".
        assertEquals("447400123456", dropOff.get("phone").getAsString());
    }
}
