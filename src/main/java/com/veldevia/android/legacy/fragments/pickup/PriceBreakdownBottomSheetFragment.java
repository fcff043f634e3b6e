/*
 * Shows a bottom sheet that loads a pricing page into a WebView, sending the access token as a
 * bearer header, with a confirm button that closes the sheet. newInstance packs the button title,
 * URL and headline into arguments, and onActivityCreated reads them back, sets the peek height
 * from the screen height and calls setUpContent, which wires the views and starts the load. Links
 * tapped in the page are not followed inside the sheet but handed to SimpleWebViewActivity, and
 * coming back from it with request code 234 closes the sheet. Back requests step back through
 * WebView history, or close the sheet at the first page, but only once the ready flag is set one
 * second after setup; hiding the sheet pops the fragment back stack.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BottomSheetFragment;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity;

import java.util.HashMap;

import unnamed.AnalyticsTracker;
import unnamed.DisplayUtils;
import unnamed.AuthTokenProvider;

public class PriceBreakdownBottomSheetFragment extends BottomSheetFragment {

    private static final String PARAM_BUTTON_TITLE = "PARAM_BUTTON_TITLE";
    private static final String PARAM_HEADLINE_TITLE = "PARAM_HEADLINE_TITLE";
    private static final String PARAM_BUTTON_URL = "PARAM_BUTTON_URL";

    /**
     * Assigned in setUpContent; goBackOrDismiss dereferences it, so back handling is held off by
     * the ready flag until setup has run.
     */
    private WebView webView;
    /**
     * Set true by a delayed runnable one second after setUpContent; until then onBackRequested
     * does nothing.
     */
    private boolean ready;
    /**
     * Set true in onPageStarted and false in onPageFinished of the WebView client.
     */
    private boolean loading;


    /**
     * The title becomes the button text, the headline becomes the sheet header, and the url is the
     * page first loaded; all three travel in a Bundle so they are still there if the fragment is
     * re-created.
     */
    public static PriceBreakdownBottomSheetFragment newInstance(String title, String url, String headlineTitle) {
        Bundle args = new Bundle();

        PriceBreakdownBottomSheetFragment fragment = new PriceBreakdownBottomSheetFragment();

        args.putString(PARAM_BUTTON_TITLE, title);
        args.putString(PARAM_HEADLINE_TITLE, headlineTitle);
        args.putString(PARAM_BUTTON_URL, url);

        fragment.setArguments(args);
        return fragment;
    }


    private void goBackOrDismiss() {
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        // The current index is 0 on the first loaded page, so at index 1 or higher a back request
        // goes back one page, and only on the first page does it close the sheet.
        if (webBackForwardList.getCurrentIndex() > 0) {
            webView.goBack();
        } else {
            closeSheet();
        }
    }

    @Override
    public float calculateBackgroundAlpha(float offset, float sensitivity) {
        // Alpha grows linearly with the offset up to 0.6 at the maximum sheet height; for example,
        // half of the maximum height gives 0.3.
        return offset / getMaxSheetHeight() * 0.6f;
    }

    public void close() {
        closeSheet();
    }

    @Override
    public void onSheetHidden() {
        try {
            // Pops the back stack at once so the fragment is removed together with the hidden
            // sheet; any exception from the pop is caught and dropped, so hiding does not crash
            // the host.
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public float getDefaultSheetHeight() {
        // Relies on screenHeight being filled in by onActivityCreated before setPeekHeight calls
        // this; a 2000 px screen gives a 1300 px sheet.
        return screenHeight * 0.65f;
    }

    @Override
    public View createContentView(ViewGroup container) {
        // With attachToRoot false the inflated layout itself is returned rather than the
        // container.
        return LayoutInflater.from(getContext()).inflate(R.layout.price_comm_info_bottom_sheet, container, false);
    }

    @Override
    public void onBackRequested() {
        if (ready) {
            goBackOrDismiss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must come before setPeekHeight below, which reads screenHeight through
        // getDefaultSheetHeight.
        screenHeight = DisplayUtils.getScreenHeight(getActivity());
        // getArguments() is read without a null check, so the fragment is expected to be built
        // through newInstance.
        String buttonTitle = getArguments().getString(PARAM_BUTTON_TITLE);
        String buttonUrl = getArguments().getString(PARAM_BUTTON_URL);
        String headLineTitle = getArguments().getString(PARAM_HEADLINE_TITLE);

        setPeekHeight(getDefaultSheetHeight());
        setUpContent(buttonTitle, buttonUrl, headLineTitle);
    }

    private void setUpContent(String title, final String url, String headLineTitle) {
        AnalyticsTracker.getInstance().trackPriceBreakdownShown();

        TextView textViewTitle = (TextView) getView().findViewById(R.id.txt_title);
        textViewTitle.setText(headLineTitle);

        Button button = (Button) getView().findViewById(R.id.btn_confirm);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSheet();
            }
        });
        final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        webView = (WebView) getView().findViewById(R.id.webview);
        // Custom user agent, pinch zoom without on-screen controls, DOM storage on and file access
        // off.
        webView.getSettings().setUserAgentString("Android mobile");
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        // The Authorization header goes only with this initial loadUrl request.
        HashMap<String, String> headers = new HashMap<>();
        String token = AuthTokenProvider.getAccessToken(getContext());
        headers.put("Authorization", "Bearer " + token);
        webView.loadUrl(url, headers);
        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public void onLoadResource(WebView view, String url) {
                                         super.onLoadResource(view, url);
                                     }

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         super.onPageFinished(view, url);
                                         // The spinner shows from page start to page finish for
                                         // each page the WebView loads.
                                         progressBar.setVisibility(View.GONE);
                                         loading = false;
                                     }

                                     @Override
                                     public void onPageStarted(WebView view, String url, Bitmap
                                             favicon) {
                                         super.onPageStarted(view, url, favicon);
                                         progressBar.setVisibility(View.VISIBLE);
                                         loading = true;
                                     }

                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
                                         // the full pricing link reopens the originally loaded page in full mode
                                         if (requestUrl.startsWith("pricing://full=true"))
                                             openFullPricing(url);
                                         else openWebView(requestUrl);
                                         // Returning true keeps the WebView from following any
                                         // link it reports here, so the sheet keeps showing its
                                         // current page while the link opens in another screen.
                                         return true;
                                     }
                                 }
        );
        // After 1000 ms back requests are enabled; the Handler posts to the looper of the thread
        // running setUpContent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        }, 1000);
    }

    private void openWebView(String url) {
        if (getActivity() != null) {
            // Opens the link with an empty title and downloads off; request code 234 is the one
            // onActivityResult checks. Nothing happens if the fragment is detached.
            SimpleWebViewActivity.Companion.startForResult(getActivity(), "", url, true, /*canDownload*/ false, /*is_already_url_with_access_token*/false,
                    /*request_code*/234);
        }
    }

    private void openFullPricing(String url) {
        // The flag is appended with '&', so the url is expected to already carry a query, as in
        // "a?b=1" becoming "a?b=1&full=true".
        url += "&full=true";

        // The title falls back to an empty string when the stored pricing info or its title is
        // null.
        String title = "";
        if (Settings.getInstance().getPricingInfo() != null) {
            title = Settings.getInstance().getPricingInfo().getTitle();
        }

        if (getActivity() != null) {
            SimpleWebViewActivity.Companion.startForResult(getActivity(), title != null ? title : "", url, true, /*canDownload*/ true, /*is_already_url_with_access_token*/false,
                    /*request_code*/234);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 234) {
            // close the sheet when returning from the opened web view screen
            closeSheet();
        }
    }
}
