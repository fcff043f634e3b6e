package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.route.EditRouteActivity;
import com.veldevia.android.redesign.ui.search.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * On the ride's confirmation a rider adds a stop: the route screen shows the pickup, the stop and the destination,
 * and once done the confirmation shows the route through the stop and its fare.
 */
public class EditRouteTest extends StartDevice {

    @Test
    public void aStopAddedOnTheRouteScreenIsOnTheRide() throws Exception {
        Activity map = signIn();
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");
        ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        ComposeScreen.click(map, "Baker Street 221, London");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Next", 10000);
        ComposeScreen.click(map, "Next");
        ComposeScreen.waitFor(map, "Add stop", 10000);
        // the route block's action is the last "Add stop" the screen holds
        ComposeScreen.click(map, "Add stop", true);

        Activity search = Robolectric.buildActivity(SearchActivity.class, started(map, SearchActivity.class)).setup().get();
        ComposeScreen.settle(1000);
        ComposeScreen.type(search, 0, "abbey");
        ComposeScreen.waitFor(search, "Abbey Road 3, London", 10000);
        ComposeScreen.click(search, "Abbey Road 3, London");

        Activity route = Robolectric.buildActivity(EditRouteActivity.class, started(search, EditRouteActivity.class)).setup().get();
        String steps = ComposeScreen.waitFor(route, "Abbey Road 3, London", 10000);
        assertTrue(steps.contains("51.52260, -0.15710\n1\nAbbey Road 3, London\nBaker Street 221, London"));
        ComposeScreen.click(route, "Done");
        assertTrue(waitUntil(route::isFinishing));

        // the confirmation prices the longer route through the stop and lists the stop before the destination
        String confirmation = ComposeScreen.waitFor(map, "£12.68", 10000);
        assertTrue(confirmation.contains("£12.68"));
        assertTrue(confirmation.contains("1\nAbbey Road 3, London\nLondon\nBaker Street 221, London"));
        assertTrue(confirmation.contains("Edit route"));
    }
}
