/*
 * Opens the internal settings from the menu of a signed-in rider, taps the design library row and
 * builds the demo from the intent that row started. It then turns to the Typography page and
 * checks that a text style name shows up there.
 */
package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.settings.internal.InternalSettingsActivity;
import com.veldevia.gettdesign.demoscreen.DesignLibraryDemoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The internal settings' design library row opens the design system's demo, whose bottom bar turns its pages. */
public class DesignLibraryTest extends StartDevice {

    @Test
    public void theInternalSettingsOpenTheDesignLibrary() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_internal_settings));
        Activity settings = Robolectric.buildActivity(InternalSettingsActivity.class, started(map, InternalSettingsActivity.class)).setup().get();
        ComposeScreen.waitFor(settings, settings.getString(R.string.internal_settings_design_library), 10000);
        ComposeScreen.click(settings, settings.getString(R.string.internal_settings_design_library));

        // The demo is built from the intent the settings row started, because Robolectric does not
        // launch it.
        Activity demo = Robolectric.buildActivity(DesignLibraryDemoActivity.class, started(settings, DesignLibraryDemoActivity.class)).setup().get();
        ComposeScreen.waitFor(demo, "Typography", 10000);
        ComposeScreen.click(demo, "Typography");
        // the typography page lists the design system's text styles
        String shown = ComposeScreen.waitFor(demo, "HeadingPrimary", 10000);
        assertTrue(shown, shown.contains("HeadingPrimary"));
    }
}
