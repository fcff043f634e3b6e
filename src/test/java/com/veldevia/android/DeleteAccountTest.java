/*
 * Walks a signed-in rider from the settings through the account screen to the account web page,
 * then acts out the deletion over HTTP, because the host's web view loads nothing. It then closes
 * the screens and starts a search, and expects the app to land on the login. The helpers fetch
 * pages with the web view's own URL and headers, pull the next path out of each page, and find the
 * web view in the window.
 */
package com.veldevia.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.veldevia.android.redesign.ui.gett.GettActivity;
import com.veldevia.android.redesign.ui.login.LoginActivity;
import com.veldevia.android.redesign.ui.settings.SettingsActivity;
import com.veldevia.android.redesign.ui.settings.accountsettings.AccountSettingsActivity;
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The account row's page deletes the account once asked; the app then finds its session ended and opens the login. */
public class DeleteAccountTest extends StartDevice {

    @Test
    public void aDeletedAccountIsSignedOutToTheLogin() throws Exception {
        Activity map = signIn();
        ComposeScreen.click(map, map.getString(R.string.drawer_item_settings));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, started(map, SettingsActivity.class)).setup().get();
        ComposeScreen.waitFor(settings, "Account", 10000);
        ComposeScreen.click(settings, "Account");
        Activity account = Robolectric.buildActivity(AccountSettingsActivity.class, started(settings, AccountSettingsActivity.class)).setup().get();
        ComposeScreen.waitFor(account, "Manage your account", 10000);
        ComposeScreen.click(account, "Manage your account");
        Activity web = Robolectric.buildActivity(SimpleWebViewActivity.class, started(account, SimpleWebViewActivity.class)).setup().get();
        // Gives the web view screen time to hand its URL to the web view before the URL is read.
        ComposeScreen.settle(2000);

        // the host's web view loads no pages: the rider's taps on the server's page go out as the web view sends them
        ShadowWebView shown = shadowOf(webViewIn(web.getWindow().getDecorView()));
        // The request repeats the URL and extra headers the web view was last asked to load with,
        // so the server sees the same request the page would have made.
        String page = fetch("GET", shown.getLastLoadedUrl(), shown.getLastAdditionalHttpHeaders());
        // The path returned by link has its leading slash dropped, so it is joined straight onto
        // server.url().
        String question = fetch("GET", server.url() + link(page, "href"), Map.of());
        assertTrue(question, question.contains("Delete your account?"));
        // Posting to the question's form action deletes the account; the reply's body is not
        // checked.
        fetch("POST", server.url() + link(question, "action"), Map.of());

        // back on the home, the rider's next search finds the session ended: the app starts anew at the login
        web.finish();
        account.finish();
        settings.finish();
        // The search makes the app call the server, which finds the session ended; the app then
        // starts GettActivity afresh, and that activity starts the login.
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");
        Activity again = Robolectric.buildActivity(GettActivity.class, started(map, GettActivity.class)).setup().get();
        Activity login = Robolectric.buildActivity(LoginActivity.class, started(again, LoginActivity.class)).setup().get();
        ComposeScreen.waitFor(login, login.getString(R.string.login_phone_title), 10000);
    }

    /**
     * Returns what follows the slash in the first attribute="/..." of the page, up to the closing
     * quote; for example, href="/account/delete" gives "account/delete". If no match is found, the
     * test fails with the page as its message.
     */
    private static String link(String page, String attribute) {
        Matcher found = Pattern.compile(attribute + "=\"/([^\"]+)\"").matcher(page);
        assertTrue(page, found.find());
        return found.group(1);
    }

    /**
     * Sends the request with the given method and headers and returns the body decoded as UTF-8;
     * for an error status, getInputStream throws, which fails the test.
     */
    private static String fetch(String method, String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        headers.forEach(connection::setRequestProperty);
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null. The loop
     * does not run when the view is itself a WebView or is not a group, so the last line returns
     * the view itself or null.
     */
    private static WebView webViewIn(View view) {
        for (int i = 0; !(view instanceof WebView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }
}
