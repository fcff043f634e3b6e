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

import java.io.File;
import java.util.Arrays;

import unnamed.UserSessionManager;

/**
 * On a phone where location and notifications are not yet allowed, the start after the sign-in asks for
 * notifications, and once they are answered the home gets past its loading rows.
 */
public class LocationPermissionTest extends StartDevice {

    @Test
    public void theFirstStartAsksForNotificationsAndGetsPastLoading() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        Activity login = launchToLogin();
        requestCode(login);
        enterCode(login, server.issuedCode(PHONE));
        assertTrue(waitUntil(() -> ApplicationSettings.getInstance().getAccountState() == 2));
        Activity home = Robolectric.buildActivity(GettActivity.class, started(login, GettActivity.class)).setup().get();
        runLocationService();

        assertTrue(waitUntil(() -> asked(home, Manifest.permission.POST_NOTIFICATIONS)));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);

        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.loadingChainPassedStream().blockingFirst()));
        ComposeScreen.settle(2000);
        writeScreen(home, new File("target/location-permission"));
    }

    /** Whether the screen's last permission request, as the system's dialog shows it, asks for the permission. */
    private static boolean asked(Activity screen, String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        return request != null && Arrays.asList(request.requestedPermissions).contains(permission);
    }
}
