/*
 * Drives the join-company flow against the test server when no company account has been opened. It
 * signs in, opens the business page from the menu, presses its join button, types an address and
 * continues. Each screen is built with Robolectric from the intent the screen before it started.
 * The test then checks the page's text and the server's mail record.
 */
package com.veldevia.android;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.companies.SelfBusinessRegistrationActivity;
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.JoinExistingAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A work e-mail that no business account takes is refused: the join page shows the server's reason and mails nothing. */
public class JoinCompanyRefusedTest extends StartDevice {

    @Test
    public void anE_mailOfNoCompanyShowsTheServersReason() throws Exception {
        Activity map = signIn();
        ComposeScreen.waitFor(map, map.getString(R.string.BusinessPromo_DrawerTitle), 10000);
        ComposeScreen.click(map, map.getString(R.string.BusinessPromo_DrawerTitle));
        // The business screen is built from the intent that the menu click started, so it can
        // exist only after that click.
        Activity business = Robolectric.buildActivity(SelfBusinessRegistrationActivity.class, started(map, SelfBusinessRegistrationActivity.class)).setup().get();
        assertTrue(waitUntil(() -> viewShowing(business.getWindow().getDecorView(), "Join existing account") != null));
        RegisterCompanyTest.press(business, "Join existing account");

        Activity join = Robolectric.buildActivity(JoinExistingAccountActivity.class, started(business, JoinExistingAccountActivity.class)).setup().get();
        ComposeScreen.waitFor(join, "Work e-mail", 10000);
        ComposeScreen.type(join, 0, "ann@nowhere.example");
        ComposeScreen.click(join, "Continue");

        String reason = "No business account takes this e-mail address. Ask your company's administrator.";
        String shown = ComposeScreen.waitFor(join, reason, 10000);
        assertTrue(shown, shown.contains(reason));
        // A null record means the server mailed no join link to the refused address.
        assertNull(server.mailedJoinLink("ann@nowhere.example"));
    }
}
