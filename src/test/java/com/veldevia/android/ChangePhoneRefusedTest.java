/*
 * Signs a rider in and goes from the home screen's profile, through the phone row and its next
 * step, into the login screens. There it types a number that the fake server already gives to
 * another rider. The test then checks that the screen shows the refusal text and never the
 * formatted new number. The server and ApplicationSettings must both still hold PHONE.
 */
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

/** A new number that another rider has is refused: the phone screen shows the server's reason, and the rider keeps his number. */
public class ChangePhoneRefusedTest extends StartDevice {

    @Test
    public void aNumberOfAnotherRiderShowsTheServersReason() throws Exception {
        // Registering the number before sign-in makes the later change run into a rider who
        // already holds it.
        server.addRider("447700900456");
        Activity map = signIn();
        ComposeScreen.click(map, "My profile");
        // Robolectric does not launch started activities, so the profile is built from the intent
        // the home screen started.
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, started(map, ProfileActivity.class)).setup().get();
        ComposeScreen.waitFor(profile, PHONE, 10000);
        // The phone row is tapped with touch events at its centre, since a read-only field's
        // semantics click is its focus.
        ComposeScreen.tap(profile, PHONE);
        String next = profile.getString(R.string.general_pop_up_dialog_btn_next);
        ComposeScreen.waitFor(profile, next, 10000);
        ComposeScreen.click(profile, next);

        Activity login = Robolectric.buildActivity(LoginActivity.class, started(profile, LoginActivity.class)).setup().get();
        ComposeScreen.waitFor(login, login.getString(R.string.login_phone_title), 10000);
        // Field 0 is the first node with a SetText action, and the +44 prefix is not typed.
        ComposeScreen.type(login, 0, "7700900456");
        ComposeScreen.click(login, login.getString(R.string.login_phone_accept_button));

        // waitFor polls 100 times, 100 ms of app time each, and returns the last texts either way,
        // so the assertion message shows what was on screen.
        String shown = ComposeScreen.waitFor(login, "The phone number belongs to another account.", 10000);
        assertTrue(shown, shown.contains("The phone number belongs to another account."));
        assertFalse(shown.contains("+447700900456"));
        // A refused change must leave the old number both on the server and in the stored
        // settings.
        assertTrue(server.hasRider(PHONE));
        assertEquals(PHONE, ApplicationSettings.getInstance().getUserPhone());
    }
}
