package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.veldevia.android.activities.login.LoadingActivity;
import com.veldevia.android.activities.registration.RegistrationActivity;
import com.veldevia.android.settings.SessionSettings;
import com.veldevia.android.settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppState;

/**
 * The old generation's sign-in: a signed-out user goes from the old start to the old registration, types his number
 * and the code the server sent, and the old start then takes him to the old main screen.
 */
public class OldSignInTest extends StartDevice {

    /**
     * A fresh install on a phone in the UK, whose old settings point at the stand-in as the entry point server.
     */
    @Before
    public void oldSettings() {
        // a phone has an Android id (the old API layer sends it with each call)
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
            android.provider.Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d4a8");
        Settings.getInstance().clearPreferences();
        Settings.getInstance().setEntryPointServerUrl(server.url());
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("gb");
    }

    @Test
    public void signedOutUserSignsInAndGoesOnToTheMainScreen() {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ComposeScreen.settle(2000);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());

        Activity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        ComposeScreen.settle(500);
        ((EditText) registration.findViewById(R.id.txt_number)).setText(LOCAL_NUMBER);
        registration.findViewById(R.id.btn_send).performClick();
        assertTrue(waitUntil(() -> server.issuedCode(PHONE) != null
            && ((ViewPager) registration.findViewById(R.id.view_pager)).getCurrentItem() == 1));
        ((EditText) registration.findViewById(R.id.txt_code)).setText(server.issuedCode(PHONE));

        assertTrue(waitUntil(() -> Settings.getInstance().getAccountState() == 2));
        // the old API layer's session, from the activation's reply header
        assertNotNull(SessionSettings.getInstance().getUserSessionId());
        // the tours that the old generation shows a new rider, asked for as the registration completes
        assertTrue(waitUntil(() -> AppState.getInstance().getRegistrationTourSettings() != null));
        started(registration, LoadingActivity.class);
        Activity start = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ComposeScreen.settle(2000);
        assertEquals("com.veldevia.android.activities.order.PickupAddressActivity",
            shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
