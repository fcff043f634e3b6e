package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu's Support row opens customer care's dialog over the home: a new rider, with no ride, sees its call
 * button disabled, and its e-mail button opens the system's mail to the server's customer-care address; the menu's
 * Send Feedback row opens the same mail.
 */
public class CustomerCareTest extends StartDevice {

    @Test
    public void supportMailsCustomerCare() throws Exception {
        Activity map = signIn();
        ComposeScreen.waitFor(map, "Support", 10000);
        ComposeScreen.click(map, "Support");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertFalse(viewShowing(dialog, "Calls are not available right now").isEnabled());

        viewShowing(dialog, "E-mail customer care").performClick();
        assertMailsCustomerCare();

        // the menu's Send Feedback row opens the same mail
        ComposeScreen.click(map, "Send Feedback");
        assertMailsCustomerCare();
    }

    /** The system's mail, in its chooser, goes to the server's customer-care address. */
    private void assertMailsCustomerCare() {
        Intent[] chooser = new Intent[1];
        waitUntil(() -> {
            for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); next != null;
                 next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                chooser[0] = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : chooser[0];
            }
            return chooser[0] != null;
        });
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:" + server.careEmail()), mail.getData());
    }
}
