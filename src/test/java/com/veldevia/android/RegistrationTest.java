package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.legacy.model.User;
import com.veldevia.android.redesign.ui.registration.UserRegistrationActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;

import unnamed.UserSessionManager;

/** A new rider's first sign-in leads to the registration screen; the name given there is sent and kept. */
public class RegistrationTest extends StartDevice {

    @Test
    public void aNewRiderGivesTheirName() throws Exception {
        Activity map = signIn();
        Activity registration = Robolectric.buildActivity(UserRegistrationActivity.class, started(map, UserRegistrationActivity.class)).setup().get();
        ComposeScreen.waitFor(registration, "What is your name?", 10000);
        ComposeScreen.type(registration, 0, "Ada");
        ComposeScreen.type(registration, 1, "Lovelace");
        ComposeScreen.click(registration, "Continue");

        // the server took it (a refusal keeps the screen open with its message): the screen closes
        assertTrue(waitUntil(registration::isFinishing));
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        User user = session.userSettingsStream().blockingFirst().getUser();
        assertEquals("Ada", user.getFirstName());
        assertEquals("Lovelace", user.getLastName());
    }

    @Test
    public void aRiderWhoSkipsTheNameGivesTheirEmail() throws Exception {
        Activity map = signIn();
        Activity registration = Robolectric.buildActivity(UserRegistrationActivity.class, started(map, UserRegistrationActivity.class)).setup().get();
        ComposeScreen.waitFor(registration, "What is your name?", 10000);
        ComposeScreen.click(registration, "Skip");
        ComposeScreen.waitFor(registration, "What is your e-mail?", 10000);
        ComposeScreen.settle(2000);
        ComposeScreen.type(registration, 0, "ada@example.com");
        ComposeScreen.click(registration, "Next");
        ComposeScreen.waitFor(registration, "No, thanks", 5000);
        ComposeScreen.click(registration, "No, thanks");

        // the server took it (a refusal keeps the screen open with its message): the screen closes
        assertTrue(waitUntil(registration::isFinishing));
        assertEquals("ada@example.com", server.email(PHONE));
    }
}
