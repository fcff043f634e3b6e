package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** During a ride, the ride screen's chat row opens customer care's dialog, whose call button dials the server's customer-care phone. */
public class CustomerCareCallTest extends StartDevice {

    @Test
    public void duringARideTheChatRowCallsCustomerCare() throws Exception {
        Activity map = orderRide();
        // the ride drawer's chat row, before the menu's rows (its title is the session's payment-settings text, else this)
        ComposeScreen.click(map, "Customer care");
        View call = viewShowing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Call customer care");
        call.performClick();
        Intent dial = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + server.carePhone()), dial.getData());
    }
}
