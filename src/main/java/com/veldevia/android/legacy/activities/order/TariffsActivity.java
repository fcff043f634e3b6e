/*
 * Shows the user's tariff page in a WebView under a toolbar with a back button. setupContent
 * builds the toolbar, enables JavaScript and pinch zoom with no on-screen zoom controls, and ties
 * the base class progress dialog to page start and finish before loading the url. The toolbar's
 * navigation click goes through onBackPressed, while the home menu item finishes directly unless
 * navigation is locked.
 */
package com.veldevia.android.legacy.activities.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;

import java.text.MessageFormat;

import unnamed.RequestInfo;

public class TariffsActivity extends LegacyBaseMapActivity {

    public WebView webView;
    public Toolbar toolbar;

    @Override
    public void onMapReady() {

    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.tariffs);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));
        toolbar.setTitle(R.string.Tariffs_Title);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Raising the toolbar puts it last in its parent's drawing order, so overlapping sibling
        // views don't cover it.
        toolbar.bringToFront();

        webView = findViewById(R.id.webView);

        // Every request carries this fixed user agent string in place of the WebView default.
        webView.getSettings().setUserAgentString("Android mobile");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // The client is set before loadUrl, so the first page's start and finish callbacks also
        // drive the progress dialog.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                hideProgressDialog();
            }

            // A dialog is shown at each page start and hidden at each finish, so redirects can
            // show and hide it several times during one load.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                showProgressDialog("TariffsActivity - onPageStarted");
            }
        });
        // The phone number is inserted into the path by MessageFormat; RequestInfo joins the path
        // to the server url, and that full url is what gets loaded.
        String url = MessageFormat.format("server/2_4/phone/{0}/tariffs_url", ApplicationSettings.getInstance().getUserPhone());
        webView.loadUrl(new RequestInfo(url, 1, null).getUrl());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // While navigation is locked, returning false leaves the tap unhandled. Otherwise
                // the keyboard is hidden before finishing and the event is consumed.
                if (isNavigationLocked()) return false;
                hideKeyboard();
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
