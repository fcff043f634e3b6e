package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import unnamed.UserSessionManager;

/**
 * A class taken by a code: the rider's order of it is a ride request, whose code the home's drawer shows for the
 * driver; the rider cancels it from the options button, and the server holds it cancelled.
 */
public class RideRequestTest extends StartDevice {

    @Test
    public void anOrderByCodeShowsItsCodeUntilTheRiderCancelsIt() throws Exception {
        server.codeRides("Standard");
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

        // the server keeps the request; the drawer shows its code
        assertTrue(waitUntil(() -> server.lastRideRequest(PHONE) != null));
        JsonObject request = server.lastRideRequest(PHONE);
        String code = request.get("code").getAsString();
        ComposeScreen.waitFor(map, code, 10000);
        assertTrue(ComposeScreen.texts(map).contains("Give this code to your driver"));

        // the options button's menu cancels it, once the rider confirms
        ComposeScreen.click(map, map.getString(R.string.settings_title));
        assertTrue(waitUntil(() -> viewShowing(map.getWindow().getDecorView(), "Cancel request") != null));
        viewShowing(map.getWindow().getDecorView(), "Cancel request").performClick();
        String yes = map.getString(R.string.general_pop_up_dialog_btn_yes);
        assertTrue(waitUntil(() -> viewShowing(map.getWindow().getDecorView(), yes) != null));
        viewShowing(map.getWindow().getDecorView(), yes).performClick();

        assertTrue(waitUntil(() -> "cancelled".equals(server.lastRideRequest(PHONE).get("status").getAsString())));
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> !session.userSettingsStream().blockingFirst().hasRideRequests()));
        assertTrue(waitUntil(() -> !ComposeScreen.texts(map).contains(code)));
    }
}
