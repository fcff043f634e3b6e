package com.veldevia.android;

import static com.veldevia.android.LocationPermissionTest.answer;
import static com.veldevia.android.LocationPermissionTest.asked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.redesign.ui.gett.GettActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/**
 * On a phone where location and notifications are not yet allowed, a new user who refuses location at the start's
 * asks gets a home whose drawer says so and offers the search: the pickup typed there is the order's pickup.
 */
public class LocationRefusedTest extends StartDevice {

    @Test
    public void withLocationRefusedTheRiderOrdersFromThePickupHeTypes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        Activity login = launchToLogin();
        requestCode(login);
        enterCode(login, server.issuedCode(PHONE));
        assertTrue(waitUntil(() -> ApplicationSettings.getInstance().getAccountState() == 2));
        Activity home = Robolectric.buildActivity(GettActivity.class, started(login, GettActivity.class)).setup().get();

        assertTrue(waitUntil(() -> asked(home, Manifest.permission.POST_NOTIFICATIONS)));
        answer(home, PackageManager.PERMISSION_GRANTED);
        assertTrue(waitUntil(() -> asked(home, Manifest.permission.ACCESS_FINE_LOCATION)));
        answer(home, PackageManager.PERMISSION_DENIED);

        // the home's drawer tells why it has no pickup and offers to enter one by hand
        String screen = ComposeScreen.waitFor(home, "Enter pickup address", 10000);
        assertTrue(screen, screen.contains("We need your location") && screen.contains("Enable location"));
        writeScreen(home, new File("target/location-refused"));
        // a finger's tap on its enable-location field asks for location again; refused again, the drawer stays
        ShadowActivity.PermissionsRequest refused = shadowOf(home).getLastRequestedPermission();
        ComposeScreen.tap(home, "Enable location");
        assertTrue(waitUntil(() -> shadowOf(home).getLastRequestedPermission() != refused));
        answer(home, PackageManager.PERMISSION_DENIED);

        // a finger's tap on the offer opens the search, whose pickup field names the map's point till it is typed over
        ComposeScreen.tap(home, "Enter pickup address");
        ComposeScreen.waitFor(home, "0.00000, 0.00000", 10000);
        ComposeScreen.click(home, "0.00000, 0.00000");
        ComposeScreen.type(home, 0, "abbey");
        ComposeScreen.waitFor(home, "Abbey Road 3, London", 10000);
        ComposeScreen.click(home, "Abbey Road 3, London");
        ComposeScreen.click(home, "Where to?");
        ComposeScreen.typeOver(home, "", "baker");
        ComposeScreen.waitFor(home, "Baker Street 221, London", 10000);
        ComposeScreen.click(home, "Baker Street 221, London");
        ComposeScreen.click(home, "Done");
        ComposeScreen.waitFor(home, "Next", 10000);
        ComposeScreen.click(home, "Next");
        ComposeScreen.waitFor(home, "Order Standard", 10000);
        ComposeScreen.click(home, "Order Standard");

        // the order leaves from the typed pickup, and the ride screen looks for a driver
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        JsonObject pickup = server.orderSent(session.rideStateStream().blockingFirst().getRide().getId()).getAsJsonObject("origin");
        assertEquals(51.53199, pickup.get("lat").getAsDouble(), 1e-5);
        assertEquals(-0.17774, pickup.get("lon").getAsDouble(), 1e-5);
        screen = ComposeScreen.waitFor(home, "Looking for a driver", 10000);
        assertTrue(screen, screen.contains("Abbey Road 3, London"));
    }
}
