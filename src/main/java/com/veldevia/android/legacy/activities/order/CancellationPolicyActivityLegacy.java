/*
 * Shows a web page, whose address comes from the PARAM_URL intent extra, in a WebView under a
 * toolbar whose title depends on the Israel region flag. The WebViewClient shows the progress bar
 * and sets pageLoading while a page loads, and clears both when it finishes.
 * shouldOverrideUrlLoading reads that flag to decide whether a link may navigate. The toolbar
 * arrow goes back, while the close button finishes with RESULT_OK.
 */
package com.veldevia.android.legacy.activities.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.settings.ApplicationSettings;

import unnamed.DrawableResolver;
import unnamed.SpannableHelper;

public class CancellationPolicyActivityLegacy extends LegacyBaseMapActivity {
    public Toolbar toolbar;
    public ProgressBar progressBar;
    /**
     * True between onPageStarted and onPageFinished. It starts false, so link navigation is
     * refused until the first page begins loading.
     */
    public boolean pageLoading;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.cancellation_policy_terms_legacy);

        //toolbar design
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableResolver.getDrawable(this, com.veldevia.gettdesign.R.drawable.ic_operation_arrow_back));
        toolbar.setTitle(ApplicationSettings.getInstance().isIsrael() ? getString(R.string.cancellation_policy_title_IL) : getString(R.string.cancellation_policy_title));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                onBackPressed();
            }
        });
        toolbar.bringToFront();
        pageLoading = false;

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        WebView webView = (WebView) findViewById(R.id.webview);
        // Sends this fixed user agent string instead of the WebView default.
        webView.getSettings().setUserAgentString("Android mobile");
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(false);

        // The page address comes from the intent extra; the client that drives the progress bar
        // and the flag is attached right after this call.
        webView.loadUrl(getIntent().getStringExtra("PARAM_URL"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                pageLoading = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                pageLoading = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Block navigation triggered outside of a page load
                if (!pageLoading) {
                    // Returning true cancels the navigation, so a link tapped after the page
                    // finished does nothing.
                    return true;
                }
                // While a load is in progress the base client decides, which lets the WebView load
                // the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        TextView btnOk = findViewById(R.id.btn_accept);
        String btnOkLabel = getResources().getString(R.string.general_pop_up_dialog_btn_close);
        // The close label is lowercased before SpannableHelper formats it for the button.
        btnOk.setText(SpannableHelper.formatButtonText(btnOkLabel.toLowerCase()));
        findViewById(R.id.btn_accept).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // RESULT_OK lets a caller that started this screen for a result tell a close
                // through the button from a back press.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void cleanUp() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (isNavigationLocked()) {
                // While navigation is locked, returning false leaves the screen open; otherwise it
                // finishes and still passes the item to the base class.
                return false;
            } else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
