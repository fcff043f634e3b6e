package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * New global terms the rider has not accepted: the home shows them in the terms pop-up from the start, its Accept
 * sends the rider's acceptance of the document to the server, and the pop-up does not come back. Its link opens the
 * document under the document's own title.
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

    @Test
    public void theTermsLinkOpensTheDocumentUnderItsTitle() throws Exception {
        server.publishTerms("terms-8", "Our privacy policy has changed", "Please read our new {0} before you ride again.",
            "privacy policy", null);
        Activity map = signIn();

        View home = map.getWindow().getDecorView();
        String text = "Please read our new privacy policy before you ride again.";
        assertTrue(waitUntil(() -> viewShowing(home, text) != null));
        TextView link = (TextView) viewShowing(home, text);
        ((Spanned) link.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);

        Activity page = Robolectric.buildActivity(SimpleWebViewActivity.class, started(map, SimpleWebViewActivity.class)).setup().get();
        assertTrue(ComposeScreen.waitFor(page, "Our privacy policy has changed", 10000).contains("Our privacy policy has changed"));
        assertEquals(server.url() + "legal", LegalPageTest.waitForPage(page));
    }
}
