package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.history.RidesHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rides screen that the home screen's menu opens shows what the server holds: none for a new rider. */
public class HistoryTest extends StartDevice {

    @Test
    public void aNewRiderHasNoRides() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_rides));
        Activity history = Robolectric.buildActivity(RidesHistoryActivity.class, started(map, RidesHistoryActivity.class)).setup().get();

        assertTrue(ComposeScreen.waitFor(history, history.getString(R.string.history_empty_state_title), 10000)
            .contains(history.getString(R.string.history_empty_state_title)));
    }
}
