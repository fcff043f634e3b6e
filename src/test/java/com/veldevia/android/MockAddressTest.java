/*
 * Signs in, opens internal settings from the menu, taps the mock address row, then drives the
 * search screen that the row starts. Robolectric does not pass results between activities. So the
 * test waits for the search to finish and hands its result code and intent back to the settings
 * screen by hand. It then checks the row's text and the mock geocode held by the location
 * overrides.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.veldevia.android.redesign.ui.search.SearchActivity;
import com.veldevia.android.redesign.ui.settings.internal.InternalSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.LocationOverrides;

/** The internal settings' mock address row searches a place, which becomes the device's mock address. */
public class MockAddressTest extends StartDevice {

    @Test
    public void aPickedPlaceBecomesTheMockAddress() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_internal_settings));
        Activity settings = Robolectric.buildActivity(InternalSettingsActivity.class, started(map, InternalSettingsActivity.class)).setup().get();
        ComposeScreen.waitFor(settings, settings.getString(R.string.internal_settings_mock_address), 10000);
        ComposeScreen.click(settings, settings.getString(R.string.internal_settings_mock_address));

        // The intent is kept because receiveResult matches the returned result to this request.
        Intent open = started(settings, SearchActivity.class);
        Activity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        // Gives the new screen a second before text goes into its first field.
        ComposeScreen.settle(1000);
        ComposeScreen.type(search, 0, "baker");
        // the rider's tap on the field he typed in
        ComposeScreen.click(search, "baker");
        ComposeScreen.waitFor(search, "Baker Street 221, London", 10000);
        ComposeScreen.click(search, "Baker Street 221, London");
        assertTrue(waitUntil(search::isFinishing));
        // Without this hand-off, the settings screen would never get the picked place.
        shadowOf(settings).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        // the row names the mock address, and it is kept as the mock point
        String shown = ComposeScreen.waitFor(settings, "Baker Street 221, London", 10000);
        assertTrue(shown, shown.contains("Baker Street 221, London"));
        assertEquals("Baker Street 221, London", LocationOverrides.getMockGeocode().getFullAddress());
    }
}
