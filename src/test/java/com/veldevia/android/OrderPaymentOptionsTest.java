package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/**
 * A rider whom a company has taken on can pay privately or through the company: on the confirmation the payment row
 * drops down and names the class's default payment, cash; a tap opens the account switcher with its Private and
 * Business tabs. The order sent pays in cash.
 */
public class OrderPaymentOptionsTest extends StartDevice {

    @Test
    public void thePaymentRowOpensTheAccountSwitcher() throws Exception {
        server.employ(PHONE, "Acme Ltd", "Sales", "Grace Hopper", "447700900999");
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
        View root = map.getWindow().getDecorView();
        assertTrue(waitUntil(() -> viewShowing(root, "Private ride") != null && viewShowing(root, "Cash") != null));
        View row = map.findViewById(R.id.root_switcher_layout);
        assertTrue(row.isClickable());
        row.performClick();

        assertTrue(waitUntil(() -> viewShowing(root, "Payment") != null && viewShowing(root, "Private") != null
            && viewShowing(root, "Business") != null));

        map.onBackPressed();
        ComposeScreen.click(map, "Order Standard");
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        long rideId = session.rideStateStream().blockingFirst().getRide().getId();
        assertEquals("cash", server.orderSent(rideId).get("payment_type").getAsString());
    }
}
