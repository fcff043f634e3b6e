/*
 * Signs in, taps the menu's legal row, and builds the web view screen from the intent that tap
 * started. It then checks that the loaded address is the test server's base URL followed by
 * "legal". The page helper is also used by other tests. It polls until the screen's view tree
 * holds a web view whose shadow records a loaded URL.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home screen menu's legal row opens the server's legal page. */
public class LegalPageTest extends StartDevice {

    @Test
    public void theLegalRowOpensTheLegalPage() throws Exception {
        Activity map = signIn();
        ComposeScreen.waitFor(map, "Legal", 10000);
        ComposeScreen.click(map, "Legal");
        Activity web = Robolectric.buildActivity(SimpleWebViewActivity.class, started(map, SimpleWebViewActivity.class)).setup().get();

        assertEquals(server.url() + "legal", waitForPage(web));
    }

    /** The address the screen's web view loads, once it loads one. */
    static String waitForPage(Activity screen) {
        // Both checks are needed, because a web view can be in the tree before it has loaded
        // anything.
        waitUntil(() -> webViewIn(screen.getWindow().getDecorView()) != null
            && shadowOf(webViewIn(screen.getWindow().getDecorView())).getLastLoadedUrl() != null);
        WebView web = webViewIn(screen.getWindow().getDecorView());
        // If the wait ran out, this returns null instead of failing, and the caller's assert
        // reports the mismatch.
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The search is depth first: each child's whole subtree is searched before the next child.
        // For a view that is not a group, the loop never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
