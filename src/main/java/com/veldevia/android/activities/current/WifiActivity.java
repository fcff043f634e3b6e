/*
 * Shows the free Wi-Fi terms page in a WebView and records the user's acceptance for the current
 * ride. The page URL is built from the API server address and the current language, and a progress
 * bar is shown while each page loads. Tapping a link opens it in a separate web view screen
 * instead. Tapping accept sends the user's phone and the saved ride id through a loader. A
 * successful response opens the Wi-Fi instructions and returns RESULT_OK, and most failures show a
 * dialog with the error message.
 */
package com.veldevia.android.activities.current;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.veldevia.android.R;
import com.veldevia.android.activities.BaseMapActivity;
import com.veldevia.android.legacy.activities.common.WebViewActivity;
import com.veldevia.android.loaders.WifiAcceptLoader;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.LocalizationManager;

import java.text.MessageFormat;

public class WifiActivity extends BaseMapActivity implements LoaderManager.LoaderCallbacks<LoaderResponse>{

    private static final int LOADER_WIFI_ACCEPT = 0;

    private ProgressBar progressBar;

    @Override
    protected void onBaseCreated(Bundle savedInstanceState) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.free_wifi);
        setTitle(R.string.inTaxi_free_wifi);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        final WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setUserAgentString("Android mobile");
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Formats the server URL followed by /server/eula/freewifi, with the current language as
        // the locale query parameter, for example locale=en.
        String userGuideUrl = MessageFormat.format("{0}/server/eula/freewifi?locale={1}",
                Settings.getInstance().getApiServerUrl(), LocalizationManager.getLanguage());
        webView.loadUrl(userGuideUrl);
        // The client is set after loadUrl is called. onPageStarted and onPageFinished show and
        // hide the progress bar for every page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is handed to WebViewActivity with its URL. Returning true stops
                // this WebView from loading it, so the terms page stays in place.
                Intent browserIntent = new Intent(WifiActivity.this, WebViewActivity.class);
                browserIntent.putExtra("PARAM_URL", url);
                startActivity(browserIntent);
                return true;
            }

        });


        findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mask() is paired with the unmask() call at the start of onLoadFinished.
                mask();
                Bundle bundeledData = new Bundle();
                bundeledData.putString("phone", Settings.getInstance().getUser().getPhone());
                // The saved ride and the user must both be non-null. The ride id is sent as a
                // string.
                bundeledData.putString("rideId", String.valueOf(AppProfile.getInstance().loadRide().getId()));
                // restartLoader discards any earlier loader with this id, so each tap sends a new
                // request instead of reusing a finished result.
                getSupportLoaderManager().restartLoader(LOADER_WIFI_ACCEPT, bundeledData, WifiActivity.this);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation closes the screen, and the item is still passed to the superclass.
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onBaseDestroy() {

    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_WIFI_ACCEPT:
                // The phone and ride id come from the bundle built in the accept handler. Other
                // ids are handled by the superclass.
                return new WifiAcceptLoader(getApplicationContext(), args.getString("phone"), args.getString("rideId"));

        }
        return super.onCreateLoader(id, args);

    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> objectLoader, LoaderResponse loaderResponse) {
        // Unmasking first lifts the mask for every outcome, including a null response.
        unmask();
        super.onLoadFinished(objectLoader, loaderResponse);
        switch (objectLoader.getId()) {
            case LOADER_WIFI_ACCEPT:
                // Success is a non-null response without a throwable. It opens the instructions,
                // reports RESULT_OK to the caller and closes this screen.
                if (loaderResponse != null && loaderResponse.getThrowable() == null) {
                    Intent intent = new Intent(this, WifiInstructionsActivity.class);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } else if (loaderResponse != null && !loaderResponse.isSignatureError()){
                    DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(),
                            getString(R.string.general_pop_up_dialog_title_notice),
                            loaderResponse.getThrowable().getMessage(), getString(R.string.general_pop_up_dialog_btn_ok));
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> objectLoader) {


    }
}
