/*
 * Hosts a payment provider's card-entry page in a WebView and turns the page's custom-scheme
 * redirects into app actions. A JavaScript bridge hashes text that the configured script pulls
 * from the page, and that hash travels with the card id when the card is saved. Once a card is
 * reported, loader 0 saves the card hash and returns the card list. If it fails, loader 1 only
 * fetches the list. The new card is the first returned card not already stored, and it ends the
 * flow through the IAddCreditCard callback. Masking is opened on page start and on loader restart,
 * and closed on page finish and on loader completion.
 */
package com.veldevia.android.fragments.addcreditcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldevia.android.R;
import com.veldevia.android.api.ApiFunction;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader;
import com.veldevia.android.loaders.CreditCardsLoader;
import com.veldevia.android.loaders.SaveCardHashLoader;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.CreditCardsResponse;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SaveCardHashResponse;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.Security;
import com.veldevia.android.utils.TimeUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class AddCreditCardByIFrame extends Fragment implements LoaderManager.LoaderCallbacks<LoaderResponse> {

    public static final String FRAGMENT_TAG = AddCreditCardByIFrame.class.getName();

    /**
     * Set by ProcessCardNumberInterface from page content and sent with the save-hash request. It
     * stays null if the bridge never receives non-empty text.
     */
    private String encodedCardNumber;
    /**
     * Filled from the card_id redirect parameter, or later from the id of the card found by the
     * list diff when the redirect had none.
     */
    private String newCardId;
    /**
     * Kept so that the error dialog can reload the provider page from its start.
     */
    private String urlToStartWith;
    private WebView _webView;

    /**
     * The host activity, checked in onAttach. Every outcome of the flow (success, error, email,
     * masking) is reported through it.
     */
    private IAddCreditCard callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Attaching to an activity that does not implement the interface throws at once, so later
        // callback calls never hit a wrong cast.
        if (!(activity instanceof IAddCreditCard))
            throw new IllegalMonitorStateException("Parent activity must implement IAddCreditCard interface");

        callback = (IAddCreditCard) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_credit_card_by_iframe, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the view exists, because getView() is null before onCreateView returns.
        _webView = (WebView) getView().findViewById(R.id.webview);
        WebSettings settings = _webView.getSettings();
        settings.setUserAgentString("Android mobile");
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(false);
        settings.setSupportZoom(true);

        // Page script reaches this object as window.android, which the script injected in
        // onLoadResource depends on.
        _webView.addJavascriptInterface(new ProcessCardNumberInterface(), "android");
        _webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        _webView.clearCache(true);

        _webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true stops the WebView from loading the URL. Unmatched URLs return
                // false and load normally.
                boolean handledUrl = false;

                if (url.startsWith("gettaxi://creditcard_created")) {
                    Uri uri = Uri.parse(url);
                    // Only the first card_id value is used. A created redirect without one is
                    // handled as a failure.
                    List<String> values = uri.getQueryParameters("card_id");
                    if (values != null && values.size() > 0) {
                        newCardId = values.get(0);
                        AddCreditCardByIFrame.this.onCardAdded();
                    } else {
                        AddCreditCardByIFrame.this.onAddCardError();
                    }

                    handledUrl = true;
                } else if (url.startsWith("gettaxi://creditcard_required_email")) {
                    AddCreditCardByIFrame.this.onEmailRequired();
                    handledUrl = true;
                } else if (url.startsWith("gettaxi://creditcard_error")) {
                    AddCreditCardByIFrame.this.onAddCardError();
                    handledUrl = true;
                }

                return handledUrl;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Pairs with the mask in onPageStarted, so every started page load ends its
                // masking here.
                callback.unmask();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                // Passes the configured script's result back to ProcessCardNumberInterface
                if (!TextUtils.isEmpty(Settings.getInstance().getCreditCardManager().getAddCardJavascript())) {
                    view.loadUrl("javascript:" + "(function () {android.processCardNumber("
                            + Settings.getInstance().getCreditCardManager().getAddCardJavascript() + ")})()");
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                callback.mask();

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Skipped when the fragment is not on screen, so no dialog is shown from the
                // background.
                if (isVisible()) {
                    final GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(),
                            getString(R.string.confirm_connection_error_title),
                            getString(R.string.confirm_connection_error_message),
                            getString(R.string.confirm_connection_error_btn_ok));

                    fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                        @Override
                        public void onPopupPositiveClickListener() {
                            // OK leaves the whole flow as an error. The negative handler only
                            // closes the dialog and leaves the page as it is.
                            fragmentDialog.dismiss();
                            callback.onAddCreditCardError();
                        }

                        @Override
                        public void onPopupNegativeClickListener() {
                            fragmentDialog.dismiss();

                        }
                    });
                }
            }
        });
        // Must run after the client and bridge are set, or the first page would load without
        // redirect handling.
        loadProviderUrl();
    }

    public void loadProviderUrl() {
        // MessageFormat puts the user's phone in place of {0}.
        String resource = "server/2_4/phone/{0}/create_card_url";
        String phone = Settings.getInstance().getUser().getPhone();
        resource = MessageFormat.format(resource, phone);

        ApiFunction apiFunction = new ApiFunction(resource, 1, null);
        urlToStartWith = apiFunction.getUrl();
        _webView.loadUrl(urlToStartWith);
    }

    /**
     * Ignores the page's result and checks the server's card list instead.
     */
    private void onCardAdded() {
        checkCardAdded();
    }

    private void onEmailRequired() {
        // OK hands the flow to the host to collect an email. Cancel ends it as an error.
        final GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(),
                getString(R.string.confirm_connection_error_title),
                getString(R.string.payment_setup_error_msg),
                getString(R.string.confirm_connection_error_btn_ok),
                getString(R.string.btn_cancel));

        fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
            @Override
            public void onPopupPositiveClickListener() {
                fragmentDialog.dismiss();
                callback.onEmailRequired();
            }

            @Override
            public void onPopupNegativeClickListener() {
                fragmentDialog.dismiss();
                callback.onAddCreditCardError();
            }
        });
    }

    private void checkCardAdded() {
        callback.mask();
        // Restarting rather than initLoader makes a fresh save request each time, even if loader 0
        // ran before.
        getLoaderManager().restartLoader(0, null, this);

    }

    private void onCardAdded(List<CreditCard> cards) {
        // Compares the server's list with the list stored before this flow, so the card that
        // appears only in the server list is taken as new.
        CreditCard newCard = findNewCreditCard(cards, Settings.getInstance().getCreditCardManager().getCreditCards());
        if (newCard != null) {
            if (TextUtils.isEmpty(newCardId)) {
                newCardId = newCard.getCardId();
            }

            // Records the completed registration as an analytics event before the stored card list
            // is replaced.
            MixPanelNew.Instance().eventCardRegistrationComplete(true, null, newCard.getCardType(), TimeUtils.toCardExpDate(newCard.getExpirationDate()), null, null);
            // Replaces the stored list, so a later diff within the same session treats this card
            // as old.
            Settings.getInstance().getCreditCardManager().setCreditCards(cards);
            AppProfile.getInstance().setHasCreditCards(true);
            AppProfile.getInstance().saveSettings();
            finishCardRegistration(newCard);
        } else {
            // No new card in the list, for example when both lists hold the same cards, ends the
            // flow as an error.
            callback.onAddCreditCardError();
        }
    }

    /**
     * Copies newCards and removes every element equal to one in oldCards, then returns the first
     * remaining one. For example, old [A, B] and new [A, B, C] give C. Lists with the same cards,
     * or an empty newCards, give null.
     */
    protected CreditCard findNewCreditCard(List<CreditCard> newCards, List<CreditCard> oldCards) {
        ArrayList<CreditCard> diffList = new ArrayList<CreditCard>(newCards);
        diffList.removeAll(oldCards);
        if (diffList.size() > 0)
            return diffList.get(0);
        return null;
    }

    private void finishCardRegistration(CreditCard newCard) {
        // The host is sent to auto-tip selection only when auto-pay mode is on and auto-tip
        // selection is required. Otherwise it gets the success callback.
        if (AppProfile.getInstance().isAutopayMode() &&
                AppProfile.getInstance().getShouldSelectAutoTip()) {
            callback.onSelectAutotipRequired(newCard);
        } else {
            callback.onAddCreditCardSuccess(newCard);
        }
    }

    private void onAddCardError() {
        final GeneralFragmentDialog dialog = DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(),
                getString(R.string.error_cardcom_button),
                getString(R.string.error_cardcom_button_text),
                getString(R.string.confirm_connection_error_btn_ok));

        dialog.setAnonymousCallback(new IGeneralPopup() {
            @Override
            public void onPopupPositiveClickListener() {
                dialog.dismiss();
                // OK reloads the starting URL so the user can enter the card again.
                _webView.loadUrl(urlToStartWith);
            }

            @Override
            public void onPopupNegativeClickListener() {
            }
        });

    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        BaseAsyncTaskLoader loader = null;
        switch (id) {

            case 0:
                // Id 0 saves the card hash for newCardId under the user's phone.
                loader = new SaveCardHashLoader(getActivity().getApplicationContext(), Settings.getInstance().getUser().getPhone(), newCardId, encodedCardNumber);
                break;

            // Id 1 only fetches the user's card list and is used as the fallback when saving
            // fails.
            case 1: //get credit cards
                loader = new CreditCardsLoader(getActivity().getApplicationContext(), Settings.getInstance().getUser().getPhone());
                break;

        }

        // Any other id returns null.
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse response) {

        // Destroying the finished loader stops a cached result from being delivered again when the
        // fragment is recreated.
        getLoaderManager().destroyLoader(loader.getId());

        callback.unmask();

        // A non-null response without an error counts as success. Both ids then feed the returned
        // card list into onCardAdded(List).
        if ((response != null) && (response.getThrowable() == null)) {

            switch (loader.getId()) {
                case 0:
                    SaveCardHashResponse saveCardHashResponse = (SaveCardHashResponse) response.getData();
                    if (saveCardHashResponse.hasOutstandingBalance()) {
                        // An outstanding balance in the save response is stored and persisted
                        // before the card list is handled.
                        Settings.getInstance().setOutstandingBalance(saveCardHashResponse.getOutstandingBalance());
                        AppProfile.getInstance().saveSettings();
                    }

                    onCardAdded(saveCardHashResponse.getCards());
                    break;

                case 1:
                    onCardAdded(((CreditCardsResponse) response.getData()).getCreditCards());
                    break;

            }

        } else if (response != null && !response.isSignatureError()) {
            switch (loader.getId()) {
                case 0:
                    getLoaderManager().restartLoader(1, null, this);
                    break;
                case 1:
                    callback.onAddCreditCardError();
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {

    }


    /**
     * Page-side bridge registered in onActivityCreated. WebView calls its annotated methods on its
     * own thread, not the UI thread.
     */
    class ProcessCardNumberInterface {

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void processCardNumber(String html) {
            // Empty or null results leave the previous hash in place. Surrounding whitespace is
            // trimmed before hashing, so padded text hashes the same as unpadded text.
            if (!TextUtils.isEmpty(html)) {
                encodedCardNumber = Security.sha1(html.trim());
            }
        }

    }
}
