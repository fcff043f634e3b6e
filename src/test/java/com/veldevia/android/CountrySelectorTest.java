package com.veldevia.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.redesign.ui.login.countryselector.CountrySelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * On the sign-in phone screen the rider taps the country chip and picks Ireland: the prefix becomes +353 and the
 * sign-in goes on with the Irish number.
 */
public class CountrySelectorTest extends StartDevice {

    @Test
    public void theCountryPickedAtSignInIsTheNumbersCountry() throws Exception {
        Activity login = launchToLogin();
        ComposeScreen.waitFor(login, login.getString(R.string.login_phone_title), 10000);
        // the chip inside the phone field
        ComposeScreen.click(login, "+44", true);
        Intent open = started(login, CountrySelectorActivity.class);
        Activity selector = Robolectric.buildActivity(CountrySelectorActivity.class, open).setup().get();
        ComposeScreen.waitFor(selector, "Afghanistan", 10000);
        ComposeScreen.type(selector, 0, "353");
        ComposeScreen.waitFor(selector, "Ireland", 10000);
        ComposeScreen.click(selector, "Ireland");
        assertTrue(waitUntil(selector::isFinishing));
        // the system hands the selector's answer back to the login
        shadowOf(login).receiveResult(open, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        ComposeScreen.waitFor(login, "+353", 10000);
        ComposeScreen.type(login, 0, "850123456");
        ComposeScreen.click(login, login.getString(R.string.login_phone_accept_button));
        ComposeScreen.waitFor(login, "+353850123456", 10000);
        enterCode(login, server.issuedCode("353850123456"));
        assertTrue(waitUntil(() -> ApplicationSettings.getInstance().getAccountState() == 2));
    }
}
