package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity;
import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * A rider's first card, added from the payment settings with one Save, is kept by the server; the default tip
 * the form then offers turns auto-pay on, and the card is listed in the payment settings.
 */
public class AddCardTest extends StartDevice {

    @Test
    public void aFirstCardIsKeptWithItsDefaultTipAndListed() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_payment_setting));
        ActivityController<PaymentSettingsActivity> settings =
            Robolectric.buildActivity(PaymentSettingsActivity.class, started(map, PaymentSettingsActivity.class)).setup();
        ComposeScreen.waitFor(settings.get(), "Add card", 10000);
        ComposeScreen.click(settings.get(), "Add card");
        Intent open = started(settings.get(), AddCreditCardActivity.class);
        settings.pause();
        Activity card = Robolectric.buildActivity(AddCreditCardActivity.class, open).setup().get();
        ComposeScreen.waitFor(card, "Save", 10000);
        // number, expiry, CVV, name on the card, e-mail: each goes into the next empty field
        for (String value : new String[] {"5555555555554444", "1231", "123", "Jane Rider", "jane@example.com"}) {
            ComposeScreen.typeOver(card, "", value);
        }
        String form = ComposeScreen.texts(card);
        assertTrue(form, form.contains("5555-5555-5555-4444"));
        // the last node: the form around the button takes clicks too (it clears the focus)
        ComposeScreen.click(card, "Save", true);

        // the only card: the form asks for the default tip (0% is chosen) before it closes
        ComposeScreen.waitFor(card, "Card added", 10000);
        ComposeScreen.click(card, "Done", true);

        // the server kept the card and pays with it automatically; back on the payment settings it is listed
        assertTrue(ComposeScreen.texts(card), waitUntil(card::isFinishing));
        assertEquals(Arrays.asList("4444"), server.cards(PHONE));
        assertEquals(Integer.valueOf(0), server.autoPayTip(PHONE));
        shadowOf(settings.get()).receiveResult(open, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        settings.resume();
        String shown = ComposeScreen.waitFor(settings.get(), "**** 4444", 10000);
        assertTrue(shown, shown.contains("**** 4444"));
    }
}
