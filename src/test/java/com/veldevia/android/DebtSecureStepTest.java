/*
 * Takes a rider who owes a balance from ordering a ride to paying that debt with a card the server
 * challenges, so the payment has to pass through the issuer's web page before the debt clears. The
 * server is set up before sign-in, and each screen is built from the intent its predecessor
 * started, so the steps only work in this order.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.veldevia.android.redesign.ui.ob.OutstandingBalanceActivity;
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A debt paid with a card whose issuer asks for 3-D Secure: the issuer's page opens, and once confirmed the balance screen closes. */
public class DebtSecureStepTest extends StartDevice {

    @Test
    public void theDebtIsPaidOnceTheRiderConfirmsOnTheIssuersPage() throws Exception {
        // The server is told to challenge this card before the debt is tied to it, so paying the
        // debt calls for the issuer's page.
        server.challengeCard("4000000000003220");
        server.owe(PHONE, "4000000000003220", 12.5);
        Activity map = signIn();
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");
        ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        ComposeScreen.click(map, "Baker Street 221, London");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Next", 10000);
        ComposeScreen.click(map, "Next");
        ComposeScreen.waitFor(map, "Order Standard", 10000);
        ComposeScreen.click(map, "Order Standard");
        // Ordering while in debt starts the balance screen, but Robolectric does not launch
        // started activities, so the test builds it from the intent that was started.
        Activity balance = Robolectric.buildActivity(OutstandingBalanceActivity.class, started(map, OutstandingBalanceActivity.class)).setup().get();
        // The pay button can be in the layout before it is shown and able to take a tap, so the
        // test waits for both.
        assertTrue(waitUntil(() -> {
            View pay = balance.findViewById(R.id.btn_pay);
            return pay != null && pay.isShown() && pay.isClickable();
        }));
        balance.findViewById(R.id.btn_pay).performClick();

        // the issuer's page opens; the rider confirms there
        Intent step = started(balance, Card3DSecureWebViewActivity.class);
        Activity web = Robolectric.buildActivity(Card3DSecureWebViewActivity.class, step).setup().get();
        String page = LegalPageTest.waitForPage(web);
        // The page's own URL is the failure message, and it must sit under the server's 3ds/ path.
        assertTrue(page, page != null && page.startsWith(server.url() + "3ds/"));
        // Opening the issuer's page pays nothing: the full 12.5 is still owed until the rider
        // confirms.
        assertEquals(12.5, server.owed(PHONE), 0);
        CardSecureStepTest.send(page, "POST");

        // the app learns the payment is done: the page closes, then the balance screen
        assertTrue(waitUntil(web::isFinishing));
        // Robolectric does not hand a finished activity's result back to its caller, so the web
        // page's result code and data go to the balance screen by hand; without this the balance
        // screen never finishes.
        shadowOf(balance).receiveResult(step, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertTrue(waitUntil(balance::isFinishing));
        assertEquals(0, server.owed(PHONE), 0);
    }
}
