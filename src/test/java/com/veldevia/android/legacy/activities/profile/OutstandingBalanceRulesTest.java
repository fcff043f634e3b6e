/*
 * Gives the old outstanding balance screen an empty balance and GBP country settings so it can be
 * built. It then calls onLoadFinished directly with a result that holds only an ApiException.
 * Idling the main looper runs the work that posting leaves pending. Finally, the test reads the
 * pop-up data the screen keeps.
 */
package com.veldevia.android.legacy.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.loader.content.Loader;

import com.google.gson.Gson;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.CountrySettings;
import com.veldevia.android.legacy.model.OutstandingBalance;
import com.veldevia.android.legacy.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LoaderResult;

/** Rules of the legacy outstanding balance screen: what the rider is told when his payment fails. */
@RunWith(RobolectricTestRunner.class)
public class OutstandingBalanceRulesTest {

    @Test
    public void aRefusedPaymentWithNoBalanceInItsErrorShowsTheServerReason() {
        Settings.getInstance().setOutstandingBalance(new OutstandingBalance());
        Settings.getUserSettings().setCountrySettings(new Gson().fromJson("{currency: {code: 'GBP'}}", CountrySettings.class));
        OutstandingBalanceActivityOld activity = Robolectric.buildActivity(OutstandingBalanceActivityOld.class).setup().get();
        // The finished loader is a plain Loader with an empty listener registered; the screen only
        // receives it as the argument of onLoadFinished.
        Loader<LoaderResult> payment = new Loader<>(activity);
        payment.registerListener(1, (loader, data) -> { });

        // The result carries no data and an error whose message is the text the pop-up must show.
        activity.onLoadFinished(payment, new LoaderResult(null, new ApiException(1, "The card was declined.", null)));
        // Runs the work posted to the main thread, so the pop-up data exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // the legacy pop-ups show in the screen's bottom sheet
        assertNotNull("no error pop-up is shown", activity.getDrawerPopupData());
        assertEquals("The card was declined.", activity.getDrawerPopupData().getBodyText());
    }
}
