package com.veldevia.android;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.redesign.ui.gett.GettActivity;
import com.veldevia.android.redesign.ui.settings.RunGettActivity;
import com.veldevia.android.redesign.ui.settings.internal.InternalSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.RideServer;

/**
 * The internal settings' server row opens the server switch: a custom server's URL is written as the entry point,
 * the rider's data is cleared and the app starts again from its launcher.
 */
public class RunGettTest extends StartDevice {

    @Test
    public void aCustomServerIsTakenAndTheAppStartsAgain() throws Exception {
        RideServer other = new RideServer().start();
        try {
            Activity map = signIn();
            ComposeScreen.click(map, map.getString(R.string.drawer_item_internal_settings));
            Activity settings = Robolectric.buildActivity(InternalSettingsActivity.class, started(map, InternalSettingsActivity.class)).setup().get();
            ComposeScreen.waitFor(settings, server.url(), 10000);
            ComposeScreen.click(settings, settings.getString(R.string.internal_settings_env));
            Activity run = Robolectric.buildActivity(RunGettActivity.class, started(settings, RunGettActivity.class)).setup().get();

            ComposeScreen.waitFor(run, "Custom URL", 10000);
            ComposeScreen.typeOver(run, "https://api.scrum.example/gl/", other.url());
            ComposeScreen.click(run, "Run", true);

            assertTrue(waitUntil(() -> other.url().equals(ApplicationSettings.getInstance().getServerUrl())));
            assertNotEquals(2, ApplicationSettings.getInstance().getAccountState());
            // the launcher opens again as a new task (the system's settings page for the app opens after it)
            boolean relaunched = false;
            for (Intent next = shadowOf(run).getNextStartedActivity(); next != null; next = shadowOf(run).getNextStartedActivity()) {
                relaunched |= next.getComponent() != null && next.getComponent().getClassName().equals(GettActivity.class.getName())
                    && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
            }
            assertTrue(relaunched);
        } finally {
            other.stop();
        }
    }
}
