package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/**
 * A rider at King's Cross Station, in the server's pickup area of the standard class, orders the class: tapping the
 * pickup on the confirmation opens the area's drawer, which lists its points; the point he confirms is the order's
 * pickup.
 */
public class MandatoryPickupTest extends StartDevice {

    @Test
    public void thePointPickedInThePickupAreaIsTheOrdersPickup() throws Exception {
        Location station = new Location(LocationManager.GPS_PROVIDER);
        station.setLatitude(51.53082);
        station.setLongitude(-0.12326);
        station.setAccuracy(5);
        station.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
            .simulateLocation(station);
        Activity map = signIn();
        ComposeScreen.waitFor(map, "51.53082, -0.12326", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");
        ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        ComposeScreen.click(map, "Baker Street 221, London");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Next", 10000);
        ComposeScreen.click(map, "Next");
        ComposeScreen.waitFor(map, "Order Standard", 10000);

        // the pickup's row opens the area's drawer, which lists its points; its default one is confirmed
        ComposeScreen.click(map, "51.53082, -0.12326", true);
        String drawer = ComposeScreen.waitFor(map, "Choose your pickup point", 10000);
        assertTrue(drawer, drawer.contains(
            "Choose your pickup point\nKing's Cross Station\nEuston Road entrance\nPancras Road taxi rank\nYork Way entrance"));
        ComposeScreen.click(map, "Confirm pickup");

        // the confirmation's pickup row names the area and the point
        String pickupRow = "King's Cross Station\nPancras Road taxi rank\nBaker Street 221, London";
        String confirmation = ComposeScreen.waitFor(map, pickupRow, 10000);
        assertTrue(confirmation, confirmation.contains(pickupRow));
        ComposeScreen.click(map, "Order Standard");
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        JsonObject sent = server.orderSent(session.rideStateStream().blockingFirst().getRide().getId());
        assertEquals(51.5314, sent.getAsJsonObject("origin").get("lat").getAsDouble(), 1e-6);
        assertEquals(-0.1228, sent.getAsJsonObject("origin").get("lon").getAsDouble(), 1e-6);
        assertEquals(2, sent.getAsJsonObject("pickup_origin").get("pickup_point_id").getAsInt());
        assertEquals(51.52377, sent.getAsJsonObject("destination").get("lat").getAsDouble(), 1e-6);
    }
}
