package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.profile.ProfileActivity;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;

import unnamed.UserSessionManager;

/** The profile that the home screen's menu opens saves a new e-mail address once the offer of news is answered. */
public class ProfileTest extends StartDevice {

    @Test
    public void aNewEmailIsSaved() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, "My profile");
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, started(map, ProfileActivity.class)).setup().get();
        ComposeScreen.waitFor(profile, PHONE, 10000);
        ComposeScreen.type(profile, 0, "Ada Lovelace");
        ComposeScreen.type(profile, 1, "ada@example.com");
        ComposeScreen.click(profile, "Save");
        ComposeScreen.waitFor(profile, "Yes, please", 5000);
        ComposeScreen.click(profile, "Yes, please");

        // the server took it (a refusal keeps the screen open with its message): the screen closes
        assertTrue(waitUntil(profile::isFinishing));
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertEquals("ada@example.com", session.userSettingsStream().blockingFirst().getUser().getEmail());
    }
}
