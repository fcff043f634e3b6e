package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.redesign.ui.login.LoginActivity;
import com.veldevia.android.redesign.ui.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The profile's phone row changes the number: the login screens, in their change-phone flow, ask the server to confirm
 * the new number, take the code it sent there and move the rider to it; the profile then shows the new number.
 */
public class ChangePhoneTest extends StartDevice {

    @Test
    public void theRiderMovesToTheNewNumber() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, "My profile");
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, started(map, ProfileActivity.class)).setup().get();
        ComposeScreen.waitFor(profile, PHONE, 10000);
        ComposeScreen.tap(profile, PHONE);
        String next = profile.getString(R.string.general_pop_up_dialog_btn_next);
        ComposeScreen.waitFor(profile, next, 10000);
        ComposeScreen.click(profile, next);

        Activity login = Robolectric.buildActivity(LoginActivity.class, started(profile, LoginActivity.class)).setup().get();
        ComposeScreen.waitFor(login, login.getString(R.string.login_phone_title), 10000);
        ComposeScreen.type(login, 0, "7700900456");
        ComposeScreen.click(login, login.getString(R.string.login_phone_accept_button));
        ComposeScreen.waitFor(login, "+447700900456", 10000);
        enterCode(login, server.issuedCode("447700900456"));

        // the screens close back to the profile, and the rider has the new number on the server and in the profile
        assertTrue(waitUntil(login::isFinishing));
        assertTrue(server.hasRider("447700900456"));
        assertFalse(server.hasRider(PHONE));
        assertEquals("447700900456", ApplicationSettings.getInstance().getUserPhone());
        ComposeScreen.click(map, "My profile");
        Activity reopened = Robolectric.buildActivity(ProfileActivity.class, started(map, ProfileActivity.class)).setup().get();
        assertTrue(ComposeScreen.waitFor(reopened, "447700900456", 10000).contains("447700900456"));
    }
}
