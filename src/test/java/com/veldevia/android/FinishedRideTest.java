package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.ridesummary.RideSummaryActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;

import unnamed.UserSessionManager;

/**
 * When the ride ends, the summary opens with what it cost; the rider rates it there and closes it.
 */
public class FinishedRideTest extends StartDevice {

    @Test
    public void theSummaryShowsTheChargeAndSendsTheRating() throws Exception {
        Activity map = orderRide();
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
