/*
 * Shows the tariffs page for the current country in a WebView with JavaScript and zoom enabled.
 * The page address is built from a relative path holding the country code from Settings, turned by
 * ApiFunction into the URL that is loaded once at creation. A WebViewClient shows the base
 * activity's progress indicator when a page starts and hides it when it finishes. Up navigation
 * calls onHomeNavigation before finishing, and SessionManager registration at creation is undone
 * in onDetach.
 */
package com.veldevia.android.activities.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldevia.android.R;
import com.veldevia.android.settings.Settings;

import java.text.MessageFormat;

import unnamed.BaseActivity;
import com.veldevia.android.api.ApiFunction;
import unnamed.SessionManager;

public class TariffsActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onDetach() {
        SessionManager.getInstance().unregister(this);
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.Tariffs_Title);

        SessionManager.getInstance().register(this);

        setContentView(R.layout.tariffs);

        webView = (WebView) findViewById(R.id.webView);

        webView.getSettings().setUserAgentString("Android mobile");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Zoom gestures are enabled while the on-screen zoom buttons are hidden by
        // setDisplayZoomControls(false).
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // The client is set before loadUrl below, so the first load already shows and hides
        // progress.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                hideProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress("TariffsActivity - onPageStarted");
            }
        });

        // MessageFormat puts the country code into placeholder {0}; ApiFunction's getUrl then
        // gives the address actually loaded.
        String url = MessageFormat.format("server/2_4/phone/{0}/tariffs_url", Settings.getInstance().getCountryCode());
        webView.loadUrl(new ApiFunction(url, 1, null).getUrl());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is consumed by returning true; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onHomeNavigation();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
