package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.veldevia.android.redesign.ui.companies.SelfBusinessRegistrationActivity;
import com.veldevia.android.redesign.ui.companies.SelfBusinessRegistrationWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A rider of no company opens the menu's business page and asks to register his company: the server's registration page opens, given his token. */
public class RegisterCompanyTest extends StartDevice {

    @Test
    public void theRegistrationPageOpens() throws Exception {
        Activity map = signIn();
        ComposeScreen.waitFor(map, map.getString(R.string.BusinessPromo_DrawerTitle), 10000);
        ComposeScreen.click(map, map.getString(R.string.BusinessPromo_DrawerTitle));
        Activity business = Robolectric.buildActivity(SelfBusinessRegistrationActivity.class, started(map, SelfBusinessRegistrationActivity.class)).setup().get();
        assertTrue(waitUntil(() -> viewShowing(business.getWindow().getDecorView(), "Register a company") != null));
        press(business, "Register a company");

        Activity web = Robolectric.buildActivity(SelfBusinessRegistrationWebViewActivity.class,
            started(business, SelfBusinessRegistrationWebViewActivity.class)).setup().get();
        String page = LegalPageTest.waitForPage(web);
        // the rider's token travels in the address's fragment, for the page's script
        assertTrue(page, page != null && page.startsWith(server.url() + "business/register#"));
    }

    /** Presses the button that shows the text (the text's view, or the button around it that listens). */
    static void press(Activity screen, String text) {
        View button = viewShowing(screen.getWindow().getDecorView(), text);
        while (!button.hasOnClickListeners() && button.getParent() instanceof View) {
            button = (View) button.getParent();
        }
        button.performClick();
        ComposeScreen.settle(500);
    }
}
