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
        ComposeScreen.waitFor(map, "Where to?", 10000);
        // the first tap opens the search screen, the second puts the cursor in the destination field
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.settle(1000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 1, "baker");

        String shown = ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        assertTrue(shown.contains("Baker Street 221, London"));
        assertFalse(shown.contains("Downing Street"));
    }
}
