package com.veldevia.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/** On the home screen, part of an address typed into the where-to field lists the places the server finds for it. */
public class AddressSearchTest extends StartDevice {

    @Test
    public void typingPartOfAStreetListsItsPlaces() throws Exception {
        Activity map = signIn();
        // with the pickup found at the device's point, a tap on where-to puts the cursor in the destination field
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");

        String shown = ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        assertTrue(shown.contains("Baker Street 221, London"));
        assertFalse(shown.contains("Downing Street"));
    }
}
