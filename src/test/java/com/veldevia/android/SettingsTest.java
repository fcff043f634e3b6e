package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.veldevia.android.redesign.ui.settings.SettingsActivity;
import com.veldevia.android.redesign.ui.settings.accountsettings.AccountSettingsActivity;
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity;
import com.veldevia.gettdesign.theme.ThemeType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AppProfile;
import unnamed.ThemeManager;

/** The settings screen that the home screen's menu opens: the theme and the language the rider picks are kept; the account row leads to the server's account page. */
public class SettingsTest extends StartDevice {

    /** The screens recreate themselves for a new theme or language; the host's own frames lay their new windows out. */
    @Before
    public void framesOfTheHost() {
        // JUnit runs the superclass's @Before first, so this undoes the pause that StartDevice's
        // device() sets for every test.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void thePickedThemeIsKept() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_settings));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, started(map, SettingsActivity.class)).setup().get();
        // Waits up to ten seconds for the dark option to show, so the click below does not run
        // before the screen is ready.
        ComposeScreen.waitFor(settings, settings.getString(R.string.settings_theme_dark), 10000);

        ComposeScreen.click(settings, settings.getString(R.string.settings_theme_dark));
        // ThemeManager reads the kept choice, so this passes only if the click stored it, not just
        // redrew the screen.
        assertEquals(ThemeType.Dark, ThemeManager.getThemeType(settings));
    }

    @Test
    public void theAccountRowOpensTheAccountPage() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_settings));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, started(map, SettingsActivity.class)).setup().get();
        ComposeScreen.waitFor(settings, "Account", 10000);
        ComposeScreen.click(settings, "Account");
        Activity account = Robolectric.buildActivity(AccountSettingsActivity.class, started(settings, AccountSettingsActivity.class)).setup().get();
        ComposeScreen.waitFor(account, "Manage your account", 10000);
        ComposeScreen.click(account, "Manage your account");

        // Drains the intents the account screen started until one targets SimpleWebViewActivity,
        // settling 100 ms between rounds for at most 100 rounds.
        Intent page = started(account, SimpleWebViewActivity.class);
        Activity web = Robolectric.buildActivity(SimpleWebViewActivity.class, page).setup().get();
        // Gives the web screen two seconds of app time to make its load call before the shadow is
        // read.
        ComposeScreen.settle(2000);

        // the page is the server's, opened as the signed-in rider
        ShadowWebView shown = shadowOf(webViewIn(web.getWindow().getDecorView()));
        assertEquals(server.url() + "account", shown.getLastLoadedUrl());
        // Only the scheme's prefix is checked, since the token comes from the sign-in and differs
        // from run to run.
        assertTrue(shown.getLastAdditionalHttpHeaders().get("Authorization").startsWith("Bearer "));
    }

    @Test
    public void aPickedLanguageIsKeptOnceConfirmed() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_settings));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, started(map, SettingsActivity.class)).setup().get();
        ComposeScreen.waitFor(settings, "Russian", 10000);
        ComposeScreen.click(settings, "Russian");
        ComposeScreen.settle(1000);

        // viewShowing walks the settings window's views for a shown TextView whose text is the yes
        // label; if none is found, it returns null.
        viewShowing(settings.getWindow().getDecorView(), settings.getString(R.string.general_pop_up_dialog_btn_yes)).performClick();
        ComposeScreen.settle(1000);
        assertEquals("ru", AppProfile.getInstance().getAppDisplayLanguage());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when a leaf that
     * is not a WebView ends the branch.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
