package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.veldevia.android.legacy.BToBLead.B2bLeadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A rider of no company whose pickup offers business rides only: the confirmation's error row names it, its button
 * opens the account switcher, whose Business tab opens the business lead form; the company's name and size sent from
 * the form are kept by the server as the rider's lead.
 */
public class BusinessLeadTest extends StartDevice {

    @Test
    public void theErrorRowLeadsToTheBusinessLeadForm() throws Exception {
        server.businessRidesOnly();
        Activity map = signIn();
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");
        ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        ComposeScreen.click(map, "Baker Street 221, London");
        ComposeScreen.click(map, "Done");
        ComposeScreen.waitFor(map, "Next", 10000);
        ComposeScreen.click(map, "Next");
        String error = ComposeScreen.waitFor(map, "Change account", 10000);
        assertTrue(error, error.contains("Private rides are not offered at this pickup."));
        ComposeScreen.click(map, "Change account");
        View root = map.getWindow().getDecorView();
        assertTrue(waitUntil(() -> viewShowing(root, "Private") != null && viewShowing(root, "Business") != null));
        ((View) viewShowing(root, "Business").getParent()).performClick();

        // the form's steps: start, the company's name, its size (the picker's first entry is its label), send
        Activity lead = Robolectric.buildActivity(B2bLeadActivity.class, started(map, B2bLeadActivity.class)).setup().get();
        View confirm = lead.findViewById(R.id.btn_confirm);
        ComposeScreen.settle(1000);
        confirm.performClick();
        ComposeScreen.settle(1000);
        ((EditText) lead.findViewById(R.id.b2b_name_edit_text)).setText("Acme Ltd");
        assertTrue(waitUntil(confirm::isEnabled));
        confirm.performClick();
        ComposeScreen.settle(1000);
        NumberPicker size = lead.findViewById(R.id.sizePicker);
        size.getAccessibilityNodeProvider().performAction(View.NO_ID, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        assertTrue(waitUntil(confirm::isEnabled));
        confirm.performClick();

        assertTrue(waitUntil(() -> server.leads(PHONE).size() == 1));
        JsonObject sent = server.leads(PHONE).get(0);
        assertEquals("Acme Ltd", sent.get("company_name").getAsString());
        assertEquals("1-10", sent.get("comment").getAsString());
        assertEquals(PHONE, sent.get("phone").getAsString());
    }
}
