/*
 * Each test starts from cleared preferences, the GB country, and terms set to be shown with two
 * different subtitles. open builds EulaActivity with at most one extra. The tests read the accept
 * button's visibility, the subtitle text, AppState's UK acceptance flag, and the result the screen
 * sets when it closes. With the accepted subtitle "Please accept our new terms" and the default
 * "Our terms", the second test can see which mode the screen chose.
 */
package com.veldevia.android.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veldevia.android.PlayServicesDevice;
import com.veldevia.android.R;
import com.veldevia.android.model.TermsAndConditions;
import com.veldevia.android.settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AppState;

/** The old start's terms screen: which terms it shows read-only and which it asks the rider to accept. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class, instrumentedPackages = "com.google.android.gms.common")
public class EulaModesTest {

    @Before
    public void ukRiderWithTerms() {
        // Clearing first keeps settings from an earlier run out of the country and terms the
        // screen reads.
        Settings.getInstance().clearPreferences();
        Settings.getInstance().setCountryCode("GB");
        TermsAndConditions terms = new TermsAndConditions();
        terms.setShowTerms(true);
        terms.setTermsUrl("https://terms.test.invalid/gb");
        // The test expects this subtitle while acceptance is still due and the default subtitle
        // once the terms are accepted.
        terms.setAcceptedSubtitle("Please accept our new terms");
        terms.setDefaultSubtitle("Our terms");
        Settings.getInstance().setTermsAndConditions(terms);
    }

    /**
     * A Boolean value is put as a boolean extra, any other non-null value is cast to String, and a
     * null value adds no extra, so open(null, null) builds the plain screen; any other type would
     * throw ClassCastException.
     */
    private static Activity open(String extra, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EulaActivity.class);
        if (value instanceof Boolean) {
            intent.putExtra(extra, (Boolean) value);
        } else if (value != null) {
            intent.putExtra(extra, (String) value);
        }
        return Robolectric.buildActivity(EulaActivity.class, intent).setup().get();
    }

    @Test
    public void privacyAndAnotherCountrysTermsAreReadOnly() {
        assertEquals(View.GONE, open("PARAM_IS_PRIVACY_SCREEN", true).findViewById(R.id.btn_accept).getVisibility());
        // A country other than the GB set above makes the terms read-only too, just like the
        // privacy flag.
        assertEquals(View.GONE, open("PARAM_ISO_USER_TO_EULA_SCREEN", "US").findViewById(R.id.btn_accept).getVisibility());
    }

    @Test
    public void theCountrysTermsAreAcceptedOnce() {
        // With no extra, the screen shows the current country's terms and asks for acceptance,
        // which has not been recorded yet.
        Activity eula = open(null, null);
        assertEquals(View.VISIBLE, eula.findViewById(R.id.btn_accept).getVisibility());
        assertEquals("Please accept our new terms", ((TextView) eula.findViewById(R.id.lbl_subtitle)).getText().toString());
        assertFalse(AppState.getInstance().isUkEulaAccepted());

        // The click must record the acceptance, set RESULT_OK and finish the screen; all three are
        // checked before the screen is opened again.
        eula.findViewById(R.id.btn_accept).performClick();
        assertTrue(AppState.getInstance().isUkEulaAccepted());
        assertEquals(Activity.RESULT_OK, shadowOf(eula).getResultCode());
        assertTrue(eula.isFinishing());
        // once accepted, the terms are shown with their plain subtitle
        assertEquals("Our terms", ((TextView) open(null, null).findViewById(R.id.lbl_subtitle)).getText().toString());
    }
}
