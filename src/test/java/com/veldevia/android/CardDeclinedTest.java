/*
 * Walks from the map through payment settings to the add-card form, using a card number the fake
 * server is told to decline. It checks that the generic error is shown, that the form activity is
 * not finishing, and that no card is stored for the rider. Each activity is built from the intent
 * its predecessor started.
 */
package com.veldevia.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity;
import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A card its issuer declines is not added: the add-card form tells the rider so and stays, and the server keeps no card. */
public class CardDeclinedTest extends StartDevice {

    @Test
    public void aDeclinedCardIsNotAdded() throws Exception {
        // The decline is registered before sign-in, so it is in place when Save sends the card.
        server.declineCard("4000000000000002");
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_payment_setting));
        Activity settings = Robolectric.buildActivity(PaymentSettingsActivity.class, started(map, PaymentSettingsActivity.class)).setup().get();
        ComposeScreen.waitFor(settings, "Add card", 10000);
        ComposeScreen.click(settings, "Add card");
        Intent open = started(settings, AddCreditCardActivity.class);
        Activity card = Robolectric.buildActivity(AddCreditCardActivity.class, open).setup().get();
        ComposeScreen.waitFor(card, "Save", 10000);
        // Each typeOver with an empty first argument fills the next empty field, in this order:
        // number, expiry, CVV, name, e-mail.
        for (String value : new String[] {"4000000000000002", "1231", "123", "Jane Rider", "jane@example.com"}) {
            ComposeScreen.typeOver(card, "", value);
        }
        ComposeScreen.click(card, "Save", true);

        String shown = ComposeScreen.waitFor(card, card.getString(R.string.AddCreditCard_GenericError_Title), 10000);
        assertTrue(shown, shown.contains(card.getString(R.string.AddCreditCard_GenericError)));
        // isFinishing being false shows that the form stayed open after the error.
        assertFalse(card.isFinishing());
        assertTrue(server.cards(PHONE).isEmpty());
    }
}
