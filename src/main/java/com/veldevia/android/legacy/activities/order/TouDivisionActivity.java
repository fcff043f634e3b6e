/*
 * Shows a division's terms page in a WebView and records acceptance. The launch intent supplies
 * the url, the division id and name, and optional title, button and header texts, which
 * updateTermsUi applies or replaces with defaults. The WebView client keeps a loading flag in step
 * with page start and finish, and it disables the accept button and shows the progress bar while a
 * page loads. Accepting does nothing while loading. Otherwise it logs the acceptance, marks the
 * division id as accepted in AppConfig and finishes with RESULT_OK.
 */
package com.veldevia.android.legacy.activities.order;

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

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.activities.common.WebViewActivity;

import unnamed.AnalyticsTracker;
import unnamed.AppConfig;

public class TouDivisionActivity extends LegacyBaseMapActivity {

    /**
     * True from onPageStarted until onPageFinished. It gates the accept button and decides whether
     * a link opens in a separate screen.
     */
    public boolean loading;
    public Toolbar toolbar;
    public ProgressBar progressBar;
    public Button acceptButton;

    @Override
    public void onMapReady() {
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.eula);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.bringToFront();

        // The id is -1 when the extra is missing, the same default used when the terms are
        // accepted.
        AnalyticsTracker.getInstance().trackDivisionTermsShown(
                getIntent().getIntExtra("PARAM_DIVISIONS_ID", -1),
                getIntent().getStringExtra("PARAM_DIVISIONS_NAME"));
        
        // This must come after the toolbar field is assigned, because it sets the toolbar's title.
        updateTermsUi();
        loading = false;
        progressBar = findViewById(R.id.progressBar);
        acceptButton = findViewById(R.id.btn_accept);
        acceptButton.setVisibility(View.VISIBLE);
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setUserAgentString("Android mobile");
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadUrl(getIntent().getStringExtra("PARAM_URL"));
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The button is enabled only here, so it stays disabled from each page start until
                // that page finishes.
                acceptButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                acceptButton.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                loading = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed once the terms page has loaded open in a separate screen
                if (!loading) {
                    Intent intent = new Intent(TouDivisionActivity.this, WebViewActivity.class);
                    intent.putExtra("PARAM_URL", url);
                    startActivity(intent);
                    return true;
                } else {
                    // While a page is loading, redirects and other navigations get the default
                    // handling and stay in this WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap while a page is loading is ignored, so acceptance only counts when no load
                // is in progress.
                if (!loading) {
                    AnalyticsTracker.getInstance().trackDivisionTermsAccepted(
                            getIntent().getIntExtra("PARAM_DIVISIONS_ID", -1),
                            getIntent().getStringExtra("PARAM_DIVISIONS_NAME"));
                    // The same id, -1 when absent, is the one marked as accepted.
                    AppConfig.getInstance().markDivisionTermsAccepted(getIntent().getIntExtra("PARAM_DIVISIONS_ID", -1));
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // While navigation is locked this returns false. Otherwise, after finish the call
                // still reaches the superclass handler for its return value.
                if (isNavigationLocked()) return false;
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public final void updateTermsUi() {
        // Each optional text counts as absent when it is null or empty; for example, a blank title
        // shows the EulaScreenTitle string instead.
        if (TextUtils.isEmpty(getIntent().getStringExtra("PARAM_TERMS_TITLE")))
            toolbar.setTitle(R.string.EulaScreenTitle);
        else
            toolbar.setTitle(getIntent().getStringExtra("PARAM_TERMS_TITLE"));


        if (TextUtils.isEmpty(getIntent().getStringExtra("PARAM_TERMS_BUTTON")))
            ((Button)findViewById(R.id.btn_accept)).setText(R.string.EulaScreenAcceptButton);
        else
            ((Button)findViewById(R.id.btn_accept)).setText(getIntent().getStringExtra("PARAM_TERMS_BUTTON"));


        // The subtitle is hidden unless a header is given, in which case its text is set and it is
        // made visible.
        if (TextUtils.isEmpty(getIntent().getStringExtra("PARAM_TERMS_HEADER")))
            findViewById(R.id.lbl_subtitle).setVisibility(View.GONE);
        else {
            ((TextView)findViewById(R.id.lbl_subtitle)).setText(getIntent().getStringExtra("PARAM_TERMS_HEADER"));
            findViewById(R.id.lbl_subtitle).setVisibility(View.VISIBLE);
        }
    }
}
