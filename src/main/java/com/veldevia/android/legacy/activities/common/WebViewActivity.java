/*
 * Shows a web page inside this screen and closes when the close button is tapped. The address
 * comes from the PARAM_URL extra of the launching intent. The page runs with JavaScript enabled
 * and with pinch zoom. The map callback is left empty.
 */
package com.veldevia.android.legacy.activities.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;

public class WebViewActivity extends LegacyBaseMapActivity {
    public WebView webView;

    @Override
    public void onMapReady() {
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.marketing_event);
        WebView webView = (WebView) findViewById(R.id.webBrowser);
        this.webView = webView;
        // Starts at 30 percent scale. With overview mode and wide viewport set below, the page
        // first appears zoomed out to fit the screen.
        webView.setInitialScale(30);
        this.webView.getSettings().setUserAgentString("Android mobile");
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setSupportZoom(true);
        // Pinch zoom works through the built-in controls, while the on-screen zoom buttons stay
        // hidden.
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        this.webView.setWebViewClient(new WebViewClient());
        // With View.SCROLLBARS_OUTSIDE_OVERLAY, scroll bars overlay the page edge
        // instead of taking width from the content.
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.loadUrl(getIntent().getStringExtra("PARAM_URL"));
        findViewById(R.id.webViewCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.this.finish();
            }
        });
    }
}
