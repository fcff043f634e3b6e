package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import unnamed.UserSessionManager;

/**
 * While the ride looks for a driver, the rider taps the ride screen's share row: the server makes a link that
 * follows this ride, and the system's chooser offers the message with it.
 */
public class ShareRideTest extends StartDevice {

    @Test
    public void theShareRowSendsALinkThatFollowsTheRide() throws Exception {
        Activity map = orderRide();
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        long rideId = session.rideStateStream().blockingFirst().getRide().getId();

        ComposeScreen.waitFor(map, "Share your ride", 10000);
        ComposeScreen.click(map, "Share your ride");
        Intent[] chooser = new Intent[1];
        waitUntil(() -> {
            for (Intent next = shadowOf(map).getNextStartedActivity(); next != null; next = shadowOf(map).getNextStartedActivity()) {
                chooser[0] = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : chooser[0];
            }
            return chooser[0] != null;
        });
        assertNotNull(chooser[0]);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String link = send.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(Long.valueOf(rideId), server.sharedRideId(link));
    }
}
