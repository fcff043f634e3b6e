package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.veldevia.android.redesign.ui.ridesummary.RideSummaryActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;

import unnamed.UserSessionManager;

/**
 * When the ride ends, the summary opens with what it cost; the rider rates it there and closes it,
 * or closes it unrated and is asked for the rating in the rating pop-up.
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

    @Test
    public void leavingTheSummaryUnratedAsksForTheRatingInThePopUp() throws Exception {
        Activity map = orderRide();
        long rideId = KoinJavaComponent.get(UserSessionManager.class).rideStateStream().blockingFirst().getRide().getId();
        server.setTimeScale(300);
        Activity summary = Robolectric.buildActivity(RideSummaryActivity.class, started(map, RideSummaryActivity.class)).setup().get();
        ComposeScreen.waitFor(summary, "£6.00", 10000);

        // leaving it unrated brings the rating pop-up; its fifth star and its Rate button rate the ride
        ComposeScreen.click(summary, summary.getString(R.string.ActionBar_Done));
        View root = summary.getWindow().getDecorView();
        assertTrue(waitUntil(() -> viewShowing(root, "5") != null));
        ((ViewGroup) viewShowing(root, "5").getParent()).getChildAt(0).performClick();
        viewShowing(root, summary.getString(R.string.rate_driver_pop_up_dialog_btn_yes)).performClick();
        assertTrue(waitUntil(() -> server.rating(rideId) == 5));

        // then the e-mail question; declining it closes the summary
        assertTrue(waitUntil(() -> viewShowing(root, summary.getString(R.string.general_pop_up_dialog_btn_no)) != null));
        viewShowing(root, summary.getString(R.string.general_pop_up_dialog_btn_no)).performClick();
        assertTrue(waitUntil(summary::isFinishing));
    }
}
