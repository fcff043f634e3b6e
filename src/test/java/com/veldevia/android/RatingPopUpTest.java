package com.veldevia.android;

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
 * The rider leaves the ride summary without rating: the rating pop-up asks for it, and the stars given there reach the server.
 */
public class RatingPopUpTest extends StartDevice {

    @Test
    public void leavingTheSummaryUnratedAsksForTheRatingInThePopUp() throws Exception {
        Activity map = orderRide();
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        long rideId = session.rideStateStream().blockingFirst().getRide().getId();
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
