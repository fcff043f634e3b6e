package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/**
 * A rider whom a company has taken on can pay privately or through the company: on the confirmation the payment row
 * drops down and names the class's default payment, cash; a tap opens the account switcher with its Private and
 * Business tabs. There he picks his kept card instead, the row names it, and the order sent pays with it.
 */
public class OrderPaymentOptionsTest extends StartDevice {

    @Test
    public void thePaymentRowOpensTheAccountSwitcher() throws Exception {
        server.employ(PHONE, "Acme Ltd", "Sales", "Grace Hopper", "447700900999");
        Activity map = signIn();
        String cardId = server.keepCard(PHONE, "4111111111111111", 12, 2030);
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");
        ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        ComposeScreen.click(map, "Baker Street 221, London");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Next", 10000);
        ComposeScreen.click(map, "Next");
        ComposeScreen.waitFor(map, "Order Standard", 10000);
        View root = map.getWindow().getDecorView();
        assertTrue(waitUntil(() -> viewShowing(root, "Private ride") != null && viewShowing(root, "Cash") != null));
        View row = map.findViewById(R.id.root_switcher_layout);
        assertTrue(row.isClickable());
        row.performClick();

        assertTrue(waitUntil(() -> viewShowing(root, "Payment") != null && viewShowing(root, "Private") != null
            && viewShowing(root, "Business") != null && viewShowing(root, "**** 1111") != null));
        // the card's row (around its text) in the Private tab, then the sheet's done
        ((View) viewShowing(root, "**** 1111").getParent().getParent()).performClick();
        viewShowing(root, "doneButton").performClick();
        assertTrue(waitUntil(() -> viewShowing(root, "Private") == null && viewShowing(root, "**** 1111") != null));

        ComposeScreen.click(map, "Order Standard");
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        JsonObject order = server.orderSent(session.rideStateStream().blockingFirst().getRide().getId());
        assertEquals("credit_card", order.get("payment_type").getAsString());
        assertEquals(cardId, order.get("credit_card_id").getAsString());
    }
}
