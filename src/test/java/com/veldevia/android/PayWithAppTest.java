package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/**
 * While the server sells a class as a taxi hailed in the street and paid through the app, the menu's pay-with-app row
 * shows; a company rider with no ride taps it, and the order opens from the device's point with that class alone,
 * whose order reaches the server.
 */
public class PayWithAppTest extends StartDevice {

    @Test
    public void thePayWithAppRowOrdersTheClassPaidByAppFromHere() throws Exception {
        server.payByApp("Comfort");
        server.employ(PHONE, "Acme Ltd", "Sales", "Grace Hopper", "447700900999");
        Activity map = signIn();
        ComposeScreen.waitFor(map, "Pay a street taxi", 10000);
        ComposeScreen.click(map, "Pay a street taxi");

        // the order's confirmation offers the class paid by the app, and no other
        String confirmation = ComposeScreen.waitFor(map, "Order Comfort", 10000);
        assertTrue(confirmation, confirmation.contains("Order Comfort"));
        assertFalse(confirmation, confirmation.contains("Standard") || confirmation.contains("Van"));
        ComposeScreen.click(map, "Order Comfort");

        // the server has the order of that class, picked up at the device's point
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        JsonObject order = server.orderSent(session.rideStateStream().blockingFirst().getRide().getId());
        assertEquals("class-2", order.get("division_uuid").getAsString());
        JsonObject origin = order.getAsJsonObject("origin");
        assertEquals("gps", origin.get("source").getAsString());
        assertEquals(51.5226, origin.get("lat").getAsDouble(), 0.00001);
        assertEquals(-0.1571, origin.get("lon").getAsDouble(), 0.00001);
    }
}
