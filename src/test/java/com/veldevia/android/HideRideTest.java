/*
 * Gives the rider two finished rides on the server, hides the newest one on the rides screen, and
 * checks that it is gone at once and also after the screen is opened again from the menu. The
 * reopened screen shows that the hide outlasts the screen that made it.
 */
package com.veldevia.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.history.RidesHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Of two finished rides, the one hidden on the rides screen leaves it, and stays gone when the screen opens again. */
public class HideRideTest extends StartDevice {

    @Test
    public void aHiddenRideLeavesTheRides() throws Exception {
        Activity map = signIn();
        // The rides are recorded in this order, so the Abbey Road ride is the newest and is listed
        // first.
        server.rode(PHONE, "Downing Street", "Baker Street");
        server.rode(PHONE, "Downing Street", "Abbey Road");
        ComposeScreen.click(map, map.getString(R.string.drawer_item_rides));
        Activity history = Robolectric.buildActivity(RidesHistoryActivity.class, started(map, RidesHistoryActivity.class)).setup().get();
        String listed = ComposeScreen.waitFor(history, "Abbey Road 3, London", 10000);
        // The checks for presence use the full address the list shows, while the checks for
        // absence use only "Abbey Road", so no form of the hidden ride slips through.
        assertTrue(listed, listed.contains("Abbey Road 3, London") && listed.contains("Baker Street 221, London"));
        // the newest ride (to Abbey Road) comes first: its Hide, then the question's
        ComposeScreen.click(history, "Hide");
        ComposeScreen.waitFor(history, "Hide this ride?", 5000);
        // Passing true picks the last "Hide" on the screen, which is the question's button and not
        // the row's.
        ComposeScreen.click(history, "Hide", true);
        // The screen's current texts are the failure message, so a ride that is still listed shows
        // up in the report.
        assertTrue(ComposeScreen.texts(history), waitUntil(() -> !ComposeScreen.texts(history).contains("Abbey Road")));
        assertTrue(ComposeScreen.texts(history).contains("Baker Street 221, London"));

        // The first rides screen is finished so the one opened next loads its list afresh.
        history.finish();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_rides));
        Activity again = Robolectric.buildActivity(RidesHistoryActivity.class, started(map, RidesHistoryActivity.class)).setup().get();
        String shown = ComposeScreen.waitFor(again, "Baker Street 221, London", 10000);
        assertTrue(shown, shown.contains("Baker Street 221, London"));
        assertFalse(shown, shown.contains("Abbey Road"));
    }
}
