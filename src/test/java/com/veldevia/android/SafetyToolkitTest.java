package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import unnamed.AppProfile;
import unnamed.UserSessionManager;

/**
 * During a ride the rider opens the ride screen's safety toolkit, closes its first-time popup ("Got it") and
 * reports a safety issue, which reaches the server's safety team.
 */
public class SafetyToolkitTest extends StartDevice {

    @Test
    public void aSafetyIssueReportedFromTheRideReachesTheServer() throws Exception {
        // the rollout service's flag as FeatureFlags.init stores it (its client is not in this build)
        AppProfile.getInstance().getPrefs().edit().putBoolean("safety_toolkit_enabled", true).commit();
        Activity map = orderRide();
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        long rideId = session.rideStateStream().blockingFirst().getRide().getId();

        ComposeScreen.click(map, "Safety");
        ComposeScreen.waitFor(map, "Got it", 10000);
        // the sheets' clickable frame holds the button too: the button is the last clickable node
        ComposeScreen.click(map, "Got it", true);
        // a finger's tap lands on the toolkit only once the popup over it is gone
        ComposeScreen.tap(map, "Report a safety issue");
        ComposeScreen.waitFor(map, "What happened?", 10000);
        ComposeScreen.type(map, 0, "The driver ran a red light");
        ComposeScreen.click(map, "Send", true);
        String shown = ComposeScreen.waitFor(map, "Thank you", 10000);
        assertTrue(shown, shown.contains("Thank you"));
        assertEquals(List.of("The driver ran a red light"), server.safetyReports(rideId));
    }
}
