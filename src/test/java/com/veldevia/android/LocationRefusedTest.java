package com.veldevia.android;

import static com.veldevia.android.LocationPermissionTest.answer;
import static com.veldevia.android.LocationPermissionTest.asked;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.redesign.ui.gett.GettActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * On a phone where location and notifications are not yet allowed, a new user who refuses location at the start's
 * asks gets a home whose drawer says so and offers the search, where the pickup is entered by hand.
 */
public class LocationRefusedTest extends StartDevice {

    @Test
    public void refusedLocationStillOffersThePickupSearch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        Activity login = launchToLogin();
        requestCode(login);
        enterCode(login, server.issuedCode(PHONE));
        assertTrue(waitUntil(() -> ApplicationSettings.getInstance().getAccountState() == 2));
        Activity home = Robolectric.buildActivity(GettActivity.class, started(login, GettActivity.class)).setup().get();

        assertTrue(waitUntil(() -> asked(home, Manifest.permission.POST_NOTIFICATIONS)));
        answer(home, PackageManager.PERMISSION_DENIED);
        assertTrue(waitUntil(() -> asked(home, Manifest.permission.ACCESS_FINE_LOCATION)));
        answer(home, PackageManager.PERMISSION_DENIED);

        // the home's drawer tells why it has no pickup and offers to enter one by hand
        String screen = ComposeScreen.waitFor(home, "Enter pickup address", 10000);
        assertTrue(screen, screen.contains("We need your location") && screen.contains("Enable location"));
        writeScreen(home, new File("target/location-refused"));

        // a finger's tap on the offer opens the search, with its pickup and destination fields
        ComposeScreen.tap(home, "Enter pickup address");
        screen = ComposeScreen.waitFor(home, "Where to?", 5000);
        assertTrue(screen, screen.contains("Where to?"));
        assertFalse(screen, screen.contains("We need your location"));
        writeScreen(home, new File("target/location-refused-search"));
    }
}
