/*
 * Shows a web page in a WebView, taking the title, URL and a flag for bearer-token auth from
 * intent extras. When the flag is set, the first request carries an Authorization header built
 * from the access token held in Settings. A WebViewClient switches the progress bar and the
 * loading flag as pages start and finish, and takes over every navigation: mailto links become an
 * email compose intent through openMailto, a repeat of the last URL steps back, and anything else
 * loads in the same view. lastUrl is shared between that client and onBackPressed, which updates
 * it while walking back through history.
 */
package com.veldevia.android.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.veldevia.android.R;
import com.veldevia.android.settings.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.BaseActivity;

/**
 * Activity to show HTML pages in a WebView.
 */
public class BaseWebActivity extends BaseActivity {

    protected WebView webView;
    /**
     * True between a page's start and finish callbacks; it is reset to false before the first
     * load.
     */
    protected boolean loading;
    private String lastUrl;

    @Override
    public void initViews() {
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        // Assign layout
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.base_web);

        // Setup title of the screen
        setTitle(getIntent().getStringExtra("PARAM_TITLE_BASE_WEB_SCREEN"));

        // Setup url to be loaded in webview
        String url = getIntent().getStringExtra("PARAM_URL_BASE_WEB_SCREEN");
        // A missing flag defaults to false, so the page loads without an Authorization header.
        boolean isJwt = getIntent().getBooleanExtra("PARAM_IS_JWT_BASE_WEB_SCREEN", false);

        loading = false;
        loadPage(url, (ProgressBar) findViewById(R.id.progressBar), isJwt);
    }

    /**
     * Caching is turned off both ways, so each load goes to the network. The header map is sent
     * only with this first request; links followed later are loaded by the client without it.
     */
    protected void loadPage(String url, final ProgressBar progressBar, boolean isJwt) {

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setUserAgentString("Android mobile");
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                loading = true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // Always returning true means the WebView never navigates by itself, and every load
            // goes through this method. For example, following a link to B sets lastUrl to B; a
            // second request for B then goes back one page instead of reloading.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("mailto")) {
                    openMailto(url);
                } else {
                    if (lastUrl != null && url != null && url.equals(lastUrl)) {
                        webView.goBack();
                    } else {
                        view.loadUrl(url);
                        lastUrl = url;
                    }
                }
                return true;
            }
        });

        if (isJwt) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Authorization", "Bearer "+Settings.getInstance().getGWAccessToken());
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // The up arrow calls the superclass back handler directly and skips this class's history
        // walk, so it always closes the screen.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            result = true;
        }
        if (!result) {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * With history [A, B] at index 1, lastUrl becomes A and the view goes back to A; at index 0
     * the activity closes.
     */
    public void onBackPressed() {
        if (webView.copyBackForwardList() != null && webView.copyBackForwardList().getCurrentIndex() > 0)
        {
            lastUrl = webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getCurrentIndex()-1).getUrl();
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected void openMailto(String mailto) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        // The split drops the scheme and an optional "//", and the query after "?" is cut off; if
        // there is no colon, the whole string is used as the recipients.
        String[] mailtoUrlArray = mailto.split(":(\\/\\/)?", 2);
        String recipients = (mailtoUrlArray.length > 1) ? mailtoUrlArray[1].split("\\?")[0] : mailto;

        try {
            // Percent-escapes in the addresses are decoded before the list is split on ";".
            recipients = URLDecoder.decode(recipients, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(recipients)) {
            intent.putExtra(Intent.EXTRA_EMAIL, recipients.split(";"));
        }
        if (mailto.contains("?cc=") || mailto.contains("&cc=")) {
            // This takes the text after the first "cc=" that follows "?" or "&", up to the next
            // "&". "bcc=" does not match here because it lacks that prefix.
            String cc = mailto.split("[?&]cc=", -1)[1];
            if (!TextUtils.isEmpty(cc)) {
                cc = cc.split("&")[0];
                intent.putExtra(Intent.EXTRA_CC, cc.split(";"));
            }
        }
        if (mailto.contains("bcc=")) {
            String bcc = mailto.split("bcc=", -1)[1];
            if (!TextUtils.isEmpty(bcc)) {
                bcc = bcc.split("&")[0];
                intent.putExtra(Intent.EXTRA_BCC, bcc.split(";"));
            }
        }
        if (mailto.contains("subject=")) {
            String subject = mailto.split("subject=", -1)[1];
            if (!TextUtils.isEmpty(subject)) {
                subject = subject.split("&")[0];
                try {
                    subject = URLDecoder.decode(subject, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
        }
        if (mailto.contains("body=")) {
            String body = mailto.split("body=", -1)[1];
            if (!TextUtils.isEmpty(body)) {
                body = body.split("&")[0];
                try {
                    body = URLDecoder.decode(body, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                intent.putExtra(Intent.EXTRA_TEXT, body);
            }
        }
        // The compose screen opens only when at least one recipient was found; otherwise nothing
        // happens. The resolve check shows a toast instead of starting an intent that no app can
        // handle.
        if (!TextUtils.isEmpty(recipients)) {
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "No email client found.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
