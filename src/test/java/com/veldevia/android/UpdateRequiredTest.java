/*
 * Signs in against the test server after it has been told to require an update, then checks that
 * the map screen blocks on the update dialog and that the dialog's button opens the given store
 * URL. The update requirement is set before anything launches, because the check happens during
 * the start that follows the code exchange. The test then builds the map screen from the intent
 * the login screen started, and the session's loading chain must still be unpassed while the
 * dialog shows.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.redesign.ui.gett.GettActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import unnamed.UserSessionManager;

/**
 * A version the server no longer supports stops at the start: the home asks for the update, with its one button,
 * which opens the server's store page.
 */
public class UpdateRequiredTest extends StartDevice {

    @Test
    public void anUnsupportedVersionAsksForTheUpdate() throws Exception {
        // The store URL is built from the server's base URL, so the last assertion can compare the
        // started intent's data with the same string.
        server.requireUpdate(server.url() + "store/app");
        Activity login = launchToLogin();
        requestCode(login);
        enterCode(login, server.issuedCode(PHONE));
        // Account state 2 is the value WrongCodeTest treats as signed in; the map screen is only
        // built once the code exchange has reached it.
        assertTrue(waitUntil(() -> ApplicationSettings.getInstance().getAccountState() == 2));
        Activity map = Robolectric.buildActivity(GettActivity.class, started(login, GettActivity.class)).setup().get();

        String message = map.getString(R.string.Dialog_UpdateRequired);
        // The dialog text can appear after asynchronous work, so the lookup is polled with
        // waitUntil rather than done once.
        assertTrue(waitUntil(() -> viewShowing(map.getWindow().getDecorView(), message) != null));
        assertNotNull(viewShowing(map.getWindow().getDecorView(), map.getString(R.string.Dialog_UpdateRequired_Btn)));
        // the start does not pass
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        // blockingFirst takes the stream's first value; false means the start chain has not passed
        // while the update is required.
        assertFalse(session.loadingChainPassedStream().blockingFirst());

        viewShowing(map.getWindow().getDecorView(), map.getString(R.string.Dialog_UpdateRequired_Btn)).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        assertTrue(waitUntil(() -> Shadows.shadowOf(map).peekNextStartedActivity() != null));
        Intent store = Shadows.shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(server.url() + "store/app", store.getDataString());
    }
}
