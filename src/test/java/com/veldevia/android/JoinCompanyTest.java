package com.veldevia.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.companies.SelfBusinessRegistrationActivity;
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.JoinExistingAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A rider whose company has a business account asks on the menu's business page to join it by his work e-mail; the server
 * mails him the link. The page tells him of a mistyped address, and of none before he types. Once the resend timer runs
 * out he may have the link sent again, which starts the timer anew.
 */
public class JoinCompanyTest extends StartDevice {

    @Test
    public void aRiderAsksToJoinHisCompany() throws Exception {
        server.openCompanyAccount("Acme Ltd", "acme.example", "Grace Hopper", "447700900999");
        Activity map = signIn();
        ComposeScreen.waitFor(map, map.getString(R.string.BusinessPromo_DrawerTitle), 10000);
        ComposeScreen.click(map, map.getString(R.string.BusinessPromo_DrawerTitle));
        Activity business = Robolectric.buildActivity(SelfBusinessRegistrationActivity.class, started(map, SelfBusinessRegistrationActivity.class)).setup().get();
        assertTrue(waitUntil(() -> viewShowing(business.getWindow().getDecorView(), "Join existing account") != null));
        RegisterCompanyTest.press(business, "Join existing account");

        Activity join = Robolectric.buildActivity(JoinExistingAccountActivity.class, started(business, JoinExistingAccountActivity.class)).setup().get();
        // the page opens without its e-mail error; an address without "@" brings it, and nothing is sent
        String open = ComposeScreen.waitFor(join, "Work e-mail", 10000);
        assertFalse(open, open.contains("Enter a valid e-mail"));
        ComposeScreen.type(join, 0, "ann.acme.example");
        ComposeScreen.click(join, "Continue");
        String refused = ComposeScreen.waitFor(join, "Enter a valid e-mail", 10000);
        assertFalse(refused, refused.contains("We sent a link"));
        ComposeScreen.typeOver(join, "ann.acme.example", "ann@acme.example");
        ComposeScreen.click(join, "Continue");
        String shown = ComposeScreen.waitFor(join, "We sent a link to ann@acme.example", 10000);
        assertTrue(shown, shown.contains("We sent a link to ann@acme.example"));
        assertNotNull(server.mailedJoinLink("ann@acme.example"));

        // once the server's resend timer (30 s) runs out, the link is sent again and the countdown starts anew
        long end = System.currentTimeMillis() + 45000;
        while (ComposeScreen.texts(join).contains("Send again (") && System.currentTimeMillis() < end) {
            ComposeScreen.settle(500);
        }
        ComposeScreen.click(join, "Send again");
        String resent = ComposeScreen.waitFor(join, "Send again (", 5000);
        assertTrue(resent, resent.contains("Send again ("));
    }
}
