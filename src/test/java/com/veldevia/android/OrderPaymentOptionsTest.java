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
 * A private rider with two kept cards: on the confirmation the payment row names the class's default payment, cash;
 * a tap opens the account switcher with its Private and Business tabs, whose Private tab offers cash and both cards.
 * There he picks his second card instead, the row names it, and the order sent pays with it.
 */
public class OrderPaymentOptionsTest extends StartDevice {

    @Test
    public void thePaymentRowOpensTheAccountSwitcher() throws Exception {
        Activity map = signIn();
        server.keepCard(PHONE, "4111111111111111", 12, 2030);
        String cardId = server.keepCard(PHONE, "5555555555554444", 11, 2029);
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
            && viewShowing(root, "Business") != null && viewShowing(root, "**** 4444") != null));
        // the Private tab's list offers cash and both cards
        View list = map.findViewById(R.id.recycler_items);
        assertTrue(viewShowing(list, "Cash") != null && viewShowing(list, "**** 1111") != null && viewShowing(list, "**** 4444") != null);
        // the card's row (around its text) in the Private tab, then the sheet's done
        ((View) viewShowing(root, "**** 4444").getParent().getParent()).performClick();
        viewShowing(root, "doneButton").performClick();
        assertTrue(waitUntil(() -> viewShowing(root, "Private") == null && viewShowing(root, "**** 4444") != null));

        ComposeScreen.click(map, "Order Standard");
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        JsonObject order = server.orderSent(session.rideStateStream().blockingFirst().getRide().getId());
        assertEquals("credit_card", order.get("payment_type").getAsString());
        assertEquals(cardId, order.get("credit_card_id").getAsString());
    }
}
