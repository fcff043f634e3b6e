package com.veldevia.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.redesign.ui.gett.GettActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import unnamed.UserSessionManager;

/**
 * On a phone where location and notifications are not yet allowed, the start after the sign-in asks for
 * notifications, then for location; once location is allowed the home shows the device's point and asks where to.
 */
public class LocationPermissionTest extends StartDevice {

    @Test
    public void theFirstStartAsksForLocationAndShowsTheHome() throws Exception {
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
        answer(home, PackageManager.PERMISSION_GRANTED);
        runLocationService();

        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.loadingChainPassedStream().blockingFirst()));
        String point = ComposeScreen.waitFor(home, "51.52260, -0.15710", 10000);
        assertTrue(point, point.contains("51.52260, -0.15710"));
        String screen = ComposeScreen.waitFor(home, "Where to?", 10000);
        assertTrue(screen, screen.contains("Where to?"));
        writeScreen(home, new File("target/location-permission"));
    }

    /** Answers the screen's last permission request, as the system's dialog does; the screen may then ask again. */
    static void answer(Activity screen, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        ReflectionHelpers.setField(screen, "mHasCurrentPermissionsRequest", false);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Whether the screen's last permission request, as the system's dialog shows it, asks for the permission. */
    static boolean asked(Activity screen, String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        return request != null && Arrays.asList(request.requestedPermissions).contains(permission);
    }
}
