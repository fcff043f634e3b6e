package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity;
import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivity;
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A card whose issuer asks for a 3-D Secure step: after Save the issuer's page opens, and once the rider confirms
 * on it the app learns the card is added and closes the form; the server keeps the card.
 */
public class CardSecureStepTest extends StartDevice {

    @Test
    public void theCardIsAddedOnceTheRiderConfirmsOnTheIssuersPage() throws Exception {
        Activity map = signIn();
        server.keepCard(PHONE, "4111111111111111", 12, 2030);
        server.challengeCard("4000000000003220");
        ComposeScreen.click(map, map.getString(R.string.drawer_item_payment_setting));
        Activity settings = Robolectric.buildActivity(PaymentSettingsActivity.class, started(map, PaymentSettingsActivity.class)).setup().get();
        ComposeScreen.waitFor(settings, "Add card", 10000);
        ComposeScreen.click(settings, "Add card");
        Activity card = Robolectric.buildActivity(AddCreditCardActivity.class, started(settings, AddCreditCardActivity.class)).setup().get();
        ComposeScreen.waitFor(card, "Save", 10000);
        for (String value : new String[] {"4000000000003220", "1231", "123", "Jane Rider", "jane@example.com"}) {
            ComposeScreen.typeOver(card, "", value);
        }
        ComposeScreen.click(card, "Save", true);

        // the issuer's page opens; the rider confirms there (its form posts back to the page's address)
        Intent step = started(card, Card3DSecureWebViewActivity.class);
        Activity web = Robolectric.buildActivity(Card3DSecureWebViewActivity.class, step).setup().get();
        String page = LegalPageTest.waitForPage(web);
        assertTrue(page, page != null && page.startsWith(server.url() + "3ds/"));
        assertTrue(send(page, "GET").contains("<form method=\"post\">"));
        send(page, "POST");

        // the app learns the step is done: the page closes, then the form, and the card is kept
        assertTrue(waitUntil(web::isFinishing));
        shadowOf(card).receiveResult(step, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertTrue(ComposeScreen.texts(card), waitUntil(card::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        assertEquals(Arrays.asList("1111", "3220"), server.cards(PHONE));
    }

    /** What a browser does with the page's address: fetches the page, or submits its form. */
    static String send(String address, String method) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod(method);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
