package com.veldevia.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.search.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** On the home screen's favourites, "Add home" opens the places search; the place picked there is saved and listed as home. */
public class FavouritesTest extends StartDevice {

    @Test
    public void aPickedPlaceIsSavedAsHome() throws Exception {
        Activity map = signIn();
        ComposeScreen.waitFor(map, "Add home", 10000);
        ComposeScreen.click(map, "Add home");
        Activity search = Robolectric.buildActivity(SearchActivity.class, started(map, SearchActivity.class)).setup().get();
        ComposeScreen.settle(1000);
        ComposeScreen.type(search, 0, "baker");
        ComposeScreen.waitFor(search, "Baker Street 221, London", 10000);
        ComposeScreen.click(search, "Baker Street 221, London");

        // the server took the place: the search closes and the home's favourites list it as home
        assertTrue(waitUntil(search::isFinishing));
        String shown = ComposeScreen.waitFor(map, "Home\nBaker Street 221, London", 10000);
        assertTrue(shown.contains("Home\nBaker Street 221, London"));
        assertFalse(shown.contains("Add home"));
    }
}
