package com.veldevia.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.veldevia.android.redesign.ui.settings.SettingsActivity;
import com.veldevia.gettdesign.theme.ThemeType;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.ThemeManager;

/** The settings screen that the home screen's menu opens keeps the theme the rider picks. */
public class SettingsTest extends StartDevice {

    @Test
    public void thePickedThemeIsKept() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_settings));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, started(map, SettingsActivity.class)).setup().get();
        ComposeScreen.waitFor(settings, settings.getString(R.string.settings_theme_dark), 10000);

        ComposeScreen.click(settings, settings.getString(R.string.settings_theme_dark));
        assertEquals(ThemeType.Dark, ThemeManager.getThemeType(settings));
    }
}
