package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.ridesummary.RideSummaryActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import unnamed.UserSessionManager;

/**
 * When the ride ends, the summary opens with what it cost; the rider rates it there and closes it.
 */
@Config(qualifiers = "w411dp-h891dp")
public class FinishedRideTest extends StartDevice {

    @Test
    public void theSummaryShowsTheChargeAndSendsTheRating() throws Exception {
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
        ComposeScreen.waitFor(map, "Looking for a driver", 10000);
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        long rideId = session.rideStateStream().blockingFirst().getRide().getId();

        // five minutes of the ride each second: the driver comes, drives and ends the ride
        server.setTimeScale(300);
        Activity summary = Robolectric.buildActivity(RideSummaryActivity.class, started(map, RideSummaryActivity.class)).setup().get();
        String shown = ComposeScreen.waitFor(summary, "£6.00", 10000);
        assertTrue(shown.contains("Total"));

        ComposeScreen.click(summary, "5");
        assertTrue(waitUntil(() -> server.rating(rideId) == 5));

        // closing asks once whether to add an e-mail; declining it closes the summary
        ComposeScreen.click(summary, summary.getString(R.string.ActionBar_Done));
        viewShowing(summary.getWindow().getDecorView(), summary.getString(R.string.general_pop_up_dialog_btn_no)).performClick();
        assertTrue(waitUntil(summary::isFinishing));
        assertEquals(5, server.rating(rideId));
    }
}
