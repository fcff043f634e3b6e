package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.veldevia.android.redesign.ui.ob.OutstandingBalanceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A rider whose session reports a debt is sent from the order button to the outstanding balance, and pays it with his card. */
public class OutstandingBalanceTest extends StartDevice {

    @Test
    public void theDebtIsPaidWithTheKeptCard() throws Exception {
        server.owe(PHONE, "4111111111111111", 12.5);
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

        // the order is held back: the balance screen opens, and its pay button pays with the rider's card
        Activity balance = Robolectric.buildActivity(OutstandingBalanceActivity.class, started(map, OutstandingBalanceActivity.class)).setup().get();
        assertTrue(waitUntil(() -> {
            View pay = balance.findViewById(R.id.btn_pay);
            return pay != null && pay.isShown() && pay.isClickable();
        }));
        balance.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitUntil(() -> server.owed(PHONE) == 0));
        // the payment is done: the screen closes
        assertTrue(waitUntil(balance::isFinishing));
    }
}
