package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.veldevia.android.activities.login.LoadingActivity;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.redesign.ui.gett.GettActivity;
import com.veldevia.android.redesign.ui.login.LoginActivity;
import com.veldevia.android.settings.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The QA open-URL command, sent from outside the app to the action its receiver listens for, signs the rider out and starts the app again at the login. */
public class OpenUrlTest extends StartDevice {

    @Test
    public void theOpenUrlCommandResetsTheApp() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.veldevia.android.legacy.OPEN_URL").setPackage(app.getPackageName())
            .putExtra("DATA", server.url()));
        ComposeScreen.settle(100);

        assertNotEquals(2, ApplicationSettings.getInstance().getAccountState());
        // the app starts again from its launcher screen, which sends the signed-out user to the login
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        while (relaunch != null && !relaunch.getComponent().getClassName().equals(GettActivity.class.getName())) {
            relaunch = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(relaunch);
        Activity start = Robolectric.buildActivity(GettActivity.class, relaunch).setup().get();
        started(start, LoginActivity.class);
    }

    /** The command's URL is the server the app starts again with. */
    @Test
    public void theOpenUrlCommandPointsTheStartAtTheUrl() {
        Application app = RuntimeEnvironment.getApplication();
        String url = server.url().replace("127.0.0.1", "localhost");
        app.sendBroadcast(new Intent("com.veldevia.android.legacy.OPEN_URL").setPackage(app.getPackageName())
            .putExtra("DATA", url));
        ComposeScreen.settle(100);

        Intent relaunch = shadowOf(app).getNextStartedActivity();
        while (relaunch != null && !relaunch.getComponent().getClassName().equals(GettActivity.class.getName())) {
            relaunch = shadowOf(app).getNextStartedActivity();
        }
        Robolectric.buildActivity(GettActivity.class, relaunch).setup();
        assertEquals(url, ApplicationSettings.getInstance().getServerUrl());
    }

    /** The old generation's command: it resets the app and starts it again; the old start takes the sent URL as its server. */
    @Test
    public void theOldOpenUrlCommandPointsTheOldStartAtTheUrl() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.veldevia.android.OPEN_URL").setPackage(app.getPackageName())
            .putExtra("DATA", server.url()));
        ComposeScreen.settle(100);

        // the app starts again from its launcher
        assertEquals(GettActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals(server.url(), Settings.getInstance().getEntryPointServerUrl());
    }
}
