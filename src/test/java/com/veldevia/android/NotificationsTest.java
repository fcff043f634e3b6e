package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.notificationsettings.NotificationsSettingsActivity;
import com.veldevia.android.redesign.ui.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The notifications screen that the settings open takes the rider's news and offers by e-mail, and keeps it. */
public class NotificationsTest extends StartDevice {

    @Test
    public void offersByEmailAreTakenUp() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_settings));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, started(map, SettingsActivity.class)).setup().get();
        ComposeScreen.waitFor(settings, "Ride updates and offers", 10000);
        ComposeScreen.click(settings, "Ride updates and offers");
        Activity notifications = Robolectric.buildActivity(NotificationsSettingsActivity.class,
            started(settings, NotificationsSettingsActivity.class)).setup().get();
        ComposeScreen.waitFor(notifications, "By e-mail", 10000);
        ComposeScreen.toggle(notifications, "By e-mail");

        // the server took the choice: the rider's settings hold it
        assertTrue(waitUntil(() -> Settings.getUserSettings().isEmailOptIn()));
    }
}
