/*
 * Shows one web page from the launching intent in a WebView, with a toolbar title and a Close
 * button. initContent reads the title, URL and token flag, then calls loadPage. loadPage
 * configures the view, sends mailto links to an email app and loads every other link inside the
 * same view, optionally with a bearer token on the first load only. lastUrl, shared by the link
 * handler and onBackPressed, makes a tap on the page just loaded step back, and back presses walk
 * the web history before leaving the screen.
 */
package com.veldevia.android.legacy.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.LoadingButton;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.AuthStorage;

/**
 * Base activity that handles display of web content. This activity doesn't extend any interface and has
 * limited functionality. The web content is displayed in webview.
 */
public class BaseWebActivity extends LegacyBaseMapActivity {

	// Specifies what wil be display in toolbar close to back arrow
	public static final String PARAM_TITLE_BASE_WEB_SCREEN = "PARAM_TITLE_BASE_WEB_SCREEN";
	// Web url link
	public static final String PARAM_URL_BASE_WEB_SCREEN = "PARAM_URL_BASE_WEB_SCREEN";
	// Specifies if we should add jwt token to the request headers
	public static final String PARAM_IS_JWT_BASE_WEB_SCREEN = "PARAM_IS_JWT_BASE_WEB_SCREEN";

	/**
	 * Assigned in loadPage. onBackPressed reads it, so it must be set before a back press arrives.
	 */
	public WebView webView;
	/**
	 * Set true on page start and false on page finish by the WebViewClient.
	 */
	public boolean isLoading;

	/**
	 * The URL the link handler last loaded, or the entry that back navigation returns to. A link
	 * to this URL triggers goBack instead of loading.
	 */
	public String lastUrl;

	public Toolbar toolbar;

	/**
	 * Starts this activity from the provided base context.
	 *
	 * @param activityBaseContext Valid activity base context
	 * @param title Valid title parameter
	 * @param url Valid url parameter
	 */
	public static void launchWebScreen(Context activityBaseContext, String title, String url) {
		// Never sets the token extra, so pages opened this way load without an Authorization
		// header.
		Intent intent = new Intent(activityBaseContext, BaseWebActivity.class);
		// An existing instance of this screen is brought forward instead of a new one being
		// created.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(BaseWebActivity.PARAM_TITLE_BASE_WEB_SCREEN, title);
		intent.putExtra(BaseWebActivity.PARAM_URL_BASE_WEB_SCREEN, url);
		activityBaseContext.startActivity(intent);
	}

	@Override
	public void initContent(Bundle savedInstanceState) {

		setContentView(R.layout.base_web);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(null);
		// A missing title shows as an empty toolbar title.
		toolbar.setTitle(getIntent().getStringExtra(PARAM_TITLE_BASE_WEB_SCREEN) != null ? getIntent().getStringExtra(PARAM_TITLE_BASE_WEB_SCREEN) : "");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		toolbar.bringToFront();

		final String url = getIntent().getStringExtra(PARAM_URL_BASE_WEB_SCREEN);
		boolean isJwt = getIntent().getBooleanExtra(PARAM_IS_JWT_BASE_WEB_SCREEN, false);

		isLoading = false;
		// Passes isInteractive false, so pages shown by this screen run without JavaScript.
		loadPage(url, (ProgressBar) findViewById(R.id.progressBar), isJwt, false);

		//Add the confirm button
		findViewById(R.id.divider).setVisibility(View.VISIBLE);
		findViewById(R.id.button_wrapper).setVisibility(View.VISIBLE);
		findViewById(R.id.confirm_shadow).setVisibility(View.VISIBLE);
		final LoadingButton closeButton = (LoadingButton) findViewById(R.id.btn_close);
		// The label is fixed text, not a string resource.
		closeButton.setText("CLOSE");
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseWebActivity.this.finish();
			}
		});

	}

	/**
	 * Nothing to release. The base only calls it when cleanup was enabled.
	 */
	@Override
	public void cleanUp() {

	}

	@SuppressLint("SetJavaScriptEnabled")
	public void loadPage(String url, final ProgressBar progressBar, boolean isJwt, boolean isInteractive) {

		webView = (WebView) findViewById(R.id.webview);

		webView.getSettings().setUserAgentString("Android mobile");
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		// Every load bypasses the cache, so each visit fetches the page again.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(false);

		// JavaScript and the Chrome client are turned on only for interactive loads.
		if (isInteractive) {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebChromeClient(new WebChromeClient());
		}

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
				isLoading = false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
				isLoading = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL starting with "mailto" is handled by openMailTo and never loaded in the
				// view.
				if (url != null && url.startsWith(("mailto"))) {
					openMailTo(url);
					return true;
				}
				// If the tapped URL equals lastUrl, the view goes back instead. For example, on
				// page B reached from A, a link to B returns to A.
				if (lastUrl != null && url != null && url.equals(lastUrl)) {
					webView.goBack();
					return true;
				}
				// Every other link loads here with no extra headers, so the token sent on the
				// first load is not repeated.
				view.loadUrl(url);
				lastUrl = url;
				return true;
			}

		});

		// The token is read when the page loads and sent only with this first request, as "Bearer
		// " followed by the token.
		if (isJwt) {
			String jwt = AuthStorage.getJwtToken(this);
			Map<String, String> extraHeaders = new HashMap<>();
			extraHeaders.put("Authorization", "Bearer " + jwt);
			webView.loadUrl(url, extraHeaders);
		} else {
			webView.loadUrl(url);
		}
	}

	/**
	 * Recipients come from the text after the first colon, or the whole string when there is none,
	 * up to any "?". They are URL-decoded and split on ";". cc, bcc, subject and body each
	 * take the text after their key up to the next "&". Subject and body are decoded, so
	 * "Hi%20there" becomes "Hi there". Nothing starts when there is no recipient.
	 */
	public void openMailTo(String mailTo) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:")); // only email apps should handle this

		// A limit of 2 keeps colons inside the rest of the address intact.
		String[] mailToElements = mailTo.split(":", 2);
		String mainRecipient = null;
		if (mailToElements.length == 2) {
			mainRecipient = mailToElements[1];
		}
		else {
			mainRecipient = mailTo;
		}
		mainRecipient = mainRecipient.split("\\?")[0];
		try {
			mainRecipient = URLDecoder.decode(mainRecipient, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// not likely to happen
			e.printStackTrace();
		}
		String to = mainRecipient;
		if (!TextUtils.isEmpty(mainRecipient)) {
			String[] result = mainRecipient.split(";");
			intent.putExtra(Intent.EXTRA_EMAIL, result);
		}

		if (mailTo.split("(?<!b)cc=").length > 1) {
			mainRecipient = mailTo.split("(?<!b)cc=")[1];
			if (!TextUtils.isEmpty(mainRecipient)) {
				String[] result = mainRecipient.split("&")[0].split(";");
				intent.putExtra(Intent.EXTRA_CC, result);
			}
		}
		if (mailTo.contains("bcc=")) {
			// contains guarantees at least two parts. A limit of -1 keeps an empty trailing part,
			// which the isEmpty check then skips.
			mainRecipient = mailTo.split("bcc=", -1)[1];
			if (!TextUtils.isEmpty(mainRecipient)) {
				String[] result = mainRecipient.split("&")[0].split(";");
				intent.putExtra(Intent.EXTRA_BCC, result);
			}
		}
		if (mailTo.contains("subject=")) {
			mainRecipient = mailTo.split("subject=", -1)[1];
			if (!TextUtils.isEmpty(mainRecipient)) {
				String result = mainRecipient.split("&")[0];
				try {
					// A malformed escape such as "%ZZ" throws IllegalArgumentException. The
					// undecoded text is then used.
					result = URLDecoder.decode(result, "UTF-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					// not likely to happen
					e.printStackTrace();
				}
				intent.putExtra(Intent.EXTRA_SUBJECT, result);
			}
		}
		if (mailTo.contains("body=")) {
			mainRecipient = mailTo.split("body=", -1)[1];
			if (!TextUtils.isEmpty(mainRecipient)) {
				String result = mainRecipient.split("&")[0];
				try {
					result = URLDecoder.decode(result, "UTF-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					// not likely to happen
					e.printStackTrace();
				}
				intent.putExtra(Intent.EXTRA_TEXT, result);
			}
		}

		if (!TextUtils.isEmpty(to)) {
			// With no app able to send mail, only a short toast is shown.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			} else {
				Toast.makeText(this, "No email client found.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Before stepping back, lastUrl becomes the previous history entry, so a link to that
		// entry is treated as a back step.
		if (webView.copyBackForwardList() != null && webView.copyBackForwardList().getCurrentIndex() > 0) {
			lastUrl = webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getCurrentIndex() - 1).getUrl();
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up skips the web history and leaves the screen at once, unless the screen's navigation
		// is locked.
		if (item.getItemId() == android.R.id.home) {
			if (isNavigationLocked()) {
				return false;
			}
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
