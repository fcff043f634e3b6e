package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.companies.bookingtools.BookingToolsWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A rider whose company lets him book for others opens the menu's booking tools: the company's page on the server opens. */
public class BookingToolsTest extends StartDevice {

    @Test
    public void theBookingToolsPageOpens() throws Exception {
        server.employ(PHONE, "Acme Ltd", "Sales", "Grace Hopper", "447700900999");
        Activity map = signIn();
        ComposeScreen.waitFor(map, "Booking tools", 10000);
        ComposeScreen.click(map, "Booking tools");
        Activity tools = Robolectric.buildActivity(BookingToolsWebViewActivity.class, started(map, BookingToolsWebViewActivity.class)).setup().get();

        String page = LegalPageTest.waitForPage(tools);
        assertTrue(page, page != null && page.startsWith(server.url() + "business/bookings?company="));
    }
}
