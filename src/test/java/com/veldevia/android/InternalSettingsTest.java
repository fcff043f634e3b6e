package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.settings.SettingsActivity;
import com.veldevia.android.redesign.ui.settings.internal.InternalSettingsActivity;
import com.veldevia.gettdesign.theme.ThemeType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.ThemeManager;

/** In this debuggable build the home screen's menu offers the internal settings, which name the server the app talks to and open the user settings. */
public class InternalSettingsTest extends StartDevice {

    /** The settings screen recreates itself for a new theme; the host's own frames lay its new window out. */
    @Before
    public void framesOfTheHost() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void theMenuOpensTheInternalSettings() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_internal_settings));
        Activity settings = Robolectric.buildActivity(InternalSettingsActivity.class, started(map, InternalSettingsActivity.class)).setup().get();

        String shown = ComposeScreen.waitFor(settings, server.url(), 10000);
        assertTrue(shown, shown.contains(settings.getString(R.string.internal_settings_env)) && shown.contains(server.url()));

        // its User settings row opens the rider's settings screen, whose theme row picks the theme
        ComposeScreen.click(settings, settings.getString(R.string.internal_settings_settings_title));
        Activity user = Robolectric.buildActivity(SettingsActivity.class, started(settings, SettingsActivity.class)).setup().get();
        ComposeScreen.waitFor(user, user.getString(R.string.settings_theme_dark), 10000);
        ComposeScreen.click(user, user.getString(R.string.settings_theme_dark));
        assertEquals(ThemeType.Dark, ThemeManager.getThemeType(user));
    }
}
