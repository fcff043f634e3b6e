package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The payment settings that the home screen's menu opens list the cards the server holds for the rider. */
public class PaymentSettingsTest extends StartDevice {

    @Test
    public void theServersCardsAreListed() throws Exception {
        Activity map = signIn();
        server.keepCard(PHONE, "4111111111111111", 12, 2030);
        ComposeScreen.click(map, map.getString(R.string.drawer_item_payment_setting));
        Activity payment = Robolectric.buildActivity(PaymentSettingsActivity.class, started(map, PaymentSettingsActivity.class)).setup().get();
        String shown = ComposeScreen.waitFor(payment, "**** 1111", 10000);
        assertTrue(shown, shown.contains("**** 1111"));
    }
}
