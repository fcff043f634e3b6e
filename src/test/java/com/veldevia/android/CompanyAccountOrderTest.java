package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;

import unnamed.RideStateManager;
import unnamed.UserSessionManager;

/**
 * A rider whom a company has taken on opens the account switcher from the confirmation's payment row, picks the
 * company's account in its Business tab and presses done: the row names a business ride billed to the company, and the order is sent as a
 * business ride charged to the account.
 */
public class CompanyAccountOrderTest extends StartDevice {

    @Test
    public void theOrderIsChargedToTheCompanysAccount() throws Exception {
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
        assertTrue(waitUntil(() -> viewShowing(root, "Private ride") != null));
        map.findViewById(R.id.root_switcher_layout).performClick();
        assertTrue(waitUntil(() -> viewShowing(root, "Business") != null));
        ((View) viewShowing(root, "Business").getParent()).performClick();

        // the company's row (around its name) in the Business tab, marked once picked, then the sheet's done
        assertTrue(waitUntil(() -> viewShowing(root, "Acme Ltd") != null));
        ((View) viewShowing(root, "Acme Ltd").getParent().getParent()).performClick();
        assertTrue(waitUntil(() -> ((View) viewShowing(root, "Acme Ltd").getParent().getParent()).findViewById(R.id.selected_image).isShown()));
        viewShowing(root, "doneButton").performClick();
        assertTrue(waitUntil(() -> viewShowing(root, "Acme Ltd") == null && viewShowing(root, "Business ride") != null
            && viewShowing(root, "Billed to Acme Ltd") != null));

        ComposeScreen.click(map, "Order Standard");
        UserSessionManager session = KoinJavaComponent.get(UserSessionManager.class);
        assertTrue(waitUntil(() -> session.rideStateStream().blockingFirst() instanceof RideStateManager.RideUiState.DataState));
        JsonObject order = server.orderSent(session.rideStateStream().blockingFirst().getRide().getId());
        assertEquals(1, order.get("business").getAsInt());
        assertEquals("ACCOUNT", order.get("payment_method_type").getAsString());
    }
}
