package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** Of two cards, the one removed on the payment settings leaves their list and the server's cards. */
public class RemoveCardTest extends StartDevice {

    @Test
    public void aRemovedCardLeavesTheList() throws Exception {
        Activity map = signIn();
        server.keepCard(PHONE, "4111111111111111", 12, 2030);
        server.keepCard(PHONE, "5555555555554444", 12, 2030);
        ComposeScreen.click(map, map.getString(R.string.drawer_item_payment_setting));
        Activity payment = Robolectric.buildActivity(PaymentSettingsActivity.class, started(map, PaymentSettingsActivity.class)).setup().get();
        ComposeScreen.waitFor(payment, "**** 4444", 10000);
        // the rows keep the server's order: the second row's delete icon is 4444's
        ComposeScreen.click(payment, "delete card", true);
        ComposeScreen.waitFor(payment, "Delete card **** 4444?", 5000);
        ComposeScreen.click(payment, payment.getString(R.string.general_pop_up_dialog_btn_yes));

        assertTrue(ComposeScreen.texts(payment), waitUntil(() -> !ComposeScreen.texts(payment).contains("**** 4444")));
        assertTrue(ComposeScreen.texts(payment).contains("**** 1111"));
        assertEquals(Arrays.asList("1111"), server.cards(PHONE));
    }
}
