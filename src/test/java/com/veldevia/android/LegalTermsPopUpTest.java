package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import java.util.List;

/**
 * New global terms the rider has not accepted: the home shows them in the terms pop-up from the start, its Accept
 * sends the rider's acceptance of the document to the server, and the pop-up does not come back.
 */
public class LegalTermsPopUpTest extends StartDevice {

    @Test
    public void theStartsTermsAreAcceptedOnce() throws Exception {
        server.publishTerms("terms-7", "Our terms of use have changed", "Please read our new {0} and accept them to go on riding.",
            "terms of use", null);
        Activity map = signIn();

        View home = map.getWindow().getDecorView();
        String accept = map.getString(R.string.general_pop_up_dialog_btn_accept);
        assertTrue(waitUntil(() -> viewShowing(home, "Our terms of use have changed") != null));
        assertNotNull(viewShowing(home, "Please read our new terms of use and accept them to go on riding."));
        assertTrue(waitUntil(() -> viewShowing(home, accept).getWidth() > 0));
        viewShowing(home, accept).performClick();

        assertTrue(waitUntil(() -> !server.acceptedTerms(PHONE).isEmpty()));
        assertEquals(List.of("terms-7"), server.acceptedTerms(PHONE));
        // back home from planning a ride: the pop-up stays away
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.waitFor(map, "Destination", 10000);
        map.onBackPressed();
        ComposeScreen.settle(3000);
        assertNull(viewShowing(home, "Our terms of use have changed"));
    }
}
