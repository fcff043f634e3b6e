/*
 * Shows a division's terms of use from a URL in the intent and records the user's acceptance. The
 * title, accept label and subtitle come from optional extras, with default strings used when they
 * are empty. While a page loads, the accept button is disabled and a progress bar shown;
 * pageLoading, shared by the WebViewClient and the click listener, gates both acceptance and link
 * handling. Accepting tracks the event, stores acceptance in AppProfile for the division id and
 * returns RESULT_OK. Up closes the screen without setting a result.
 */
package com.veldevia.android.activities.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.common.WebViewActivity;

import unnamed.BaseActivity;
import unnamed.AnalyticsTracker;
import unnamed.AppState;
import com.veldevia.android.settings.AppProfile;

public class TouDivisionActivity extends BaseActivity {
    private ProgressBar progressBar;
    private Button acceptButton;
    /**
     * True between onPageStarted and onPageFinished; it decides whether a link opens in
     * WebViewActivity and whether accept clicks count.
     */
    private boolean pageLoading;

    @Override
    protected void onDetach() {

    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.eula);

        // The division id falls back to -1 when the extra is absent; the same fallback is used for
        // tracking and storing acceptance.
        AnalyticsTracker.getInstance().trackDivisionTermsShown(getIntent().getIntExtra("PARAM_DIVISIONS_ID", -1), getIntent().getStringExtra("PARAM_DIVISIONS_NAME"));
        applyTerms();

        pageLoading = false;
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        acceptButton = (Button)findViewById(R.id.btn_accept);
        acceptButton.setVisibility(View.VISIBLE);

        final WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setUserAgentString("Android mobile");
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);

        webview.loadUrl(getIntent().getStringExtra("PARAM_URL"));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
                acceptButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                pageLoading = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                acceptButton.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                pageLoading = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed after the page has loaded open in a separate web view screen
                if (!pageLoading) {
                    Intent intent = new Intent(TouDivisionActivity.this, WebViewActivity.class);
                    intent.putExtra("PARAM_URL", url);
                    startActivity(intent);
                    return true;
                } else {
                    // During a load, URL changes get the default handling and so stay in this web
                    // view.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while a page is loading is ignored, even though onPageStarted has also
                // disabled the button.
                if (!pageLoading){
                    AnalyticsTracker.getInstance().trackDivisionTermsAccepted(getIntent().getIntExtra("PARAM_DIVISIONS_ID", -1), getIntent().getStringExtra("PARAM_DIVISIONS_NAME"));
                    AppProfile.getInstance().setDivisionTermsPopupAccepted(getIntent().getIntExtra("PARAM_DIVISIONS_ID", -1));
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

    }

    private void applyTerms() {
        // TextUtils.isEmpty treats a missing extra and an empty string alike, so either one falls
        // back to the default title.
        if (TextUtils.isEmpty(getIntent().getStringExtra("PARAM_TERMS_TITLE"))) {
            setTitle(R.string.EulaScreenTitle);
        } else {
            setTitle(getIntent().getStringExtra("PARAM_TERMS_TITLE"));
        }

        if (TextUtils.isEmpty(getIntent().getStringExtra("PARAM_TERMS_BUTTON"))) {
            ((Button)findViewById(R.id.btn_accept)).setText(R.string.EulaScreenAcceptButton);
        } else {
            ((Button)findViewById(R.id.btn_accept)).setText(getIntent().getStringExtra("PARAM_TERMS_BUTTON"));
        }

        // With no header extra the subtitle is hidden rather than shown empty.
        if (TextUtils.isEmpty(getIntent().getStringExtra("PARAM_TERMS_HEADER"))) {
            findViewById(R.id.lbl_subtitle).setVisibility(View.GONE);
        } else {
            ((TextView)findViewById(R.id.lbl_subtitle)).setText(getIntent().getStringExtra("PARAM_TERMS_HEADER"));
            findViewById(R.id.lbl_subtitle).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing here without setResult gives the caller RESULT_CANCELED, and the event is
        // still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
