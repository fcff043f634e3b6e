package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.activities.profile.DynamicSettingsActivity;
import com.veldevia.android.redesign.ui.settings.internal.InternalSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** In this debuggable build the home screen's menu offers the internal settings, which name the server the app talks to and open the user settings. */
public class InternalSettingsTest extends StartDevice {

    @Test
    public void theMenuOpensTheInternalSettings() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_internal_settings));
        Activity settings = Robolectric.buildActivity(InternalSettingsActivity.class, started(map, InternalSettingsActivity.class)).setup().get();

        String shown = ComposeScreen.waitFor(settings, server.url(), 10000);
        assertTrue(shown, shown.contains(settings.getString(R.string.internal_settings_env)) && shown.contains(server.url()));

        // its User settings row opens the rider's settings screen
        ComposeScreen.click(settings, settings.getString(R.string.internal_settings_settings_title));
        started(settings, DynamicSettingsActivity.class);
    }
}
