/*
 * Adds a payment card through a chain of four loaders, each started from onLoadFinished when the
 * one before it succeeds. Loader 3 loads a list of excluded card prefixes and checks the typed
 * number against it. Loader 1 then fetches login, password, URL and an XML template for the typed
 * email. Loader 2 posts that template, filled with the card details, to the given URL. Loader 0
 * saves the returned card data on the server. The fragment keeps no state of its own between
 * steps, since each step reads the form fields again or takes its input from the previous loader's
 * bundle or result. If the prefix list fails to load, the chain goes on to loader 1 without the
 * check.
 */
package com.veldevia.android.fragments.addcreditcard;

import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader;
import com.veldevia.android.loaders.CardTemplateLoader;
import com.veldevia.android.loaders.CreditFraudLoader;
import com.veldevia.android.loaders.RegisterCardLoader;
import com.veldevia.android.loaders.SaveCreditCardLoader;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.CreditCardsResponse;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.TimeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AddCreditCardByCreditGuard extends AddCreditCardNativeBase implements LoaderManager.LoaderCallbacks<LoaderResponse> {

    public static final String FRAGMENT_TAG = AddCreditCardByCreditGuard.class.getName();

    @Override
    public void onConfirmButtonClicked() {
        getCallback().hideKeyboard();
        setConfirmEnabled(false);
        if (basicCardValidation()) {
            mask();
            // The chain starts with the prefix list, which needs no arguments, so the bundle is
            // null.
            getLoaderManager().restartLoader(3, null, this);
        } else {
            setConfirmEnabled(true);
        }
    }

    /**
     * Fills a template whose placeholders are written as escaped text, such as
     * "&lt;%card_no%&gt;". It inserts the typed number and CVV, sets the id placeholder to an
     * empty string, and adds the expiry as month then year.
     */
    private String parseAndReplaceCardData(String str) {
        String xml_data = str;

        xml_data = xml_data.replace("&lt;%card_no%&gt;", txtCardNumber.getText().toString());
        xml_data = xml_data.replace("&lt;%card_cvv%&gt;", txtCvv.getText().toString()).replace("&lt;%id%&gt;", "");

        String exp_date = "";

        if ((spn_month.getSelectedItemPosition() + 1) < 10) exp_date += "0" + (spn_month.getSelectedItemPosition() + 1);
        else exp_date += "" + (spn_month.getSelectedItemPosition() + 1);

        // No separator is used here, unlike the Braintree form, so month position 2 with year
        // "2027" gives "0327".
        exp_date += "" + (Integer.valueOf(spn_year.getSelectedItem().toString().substring(2)) < 10 ?
                "0" + spn_year.getSelectedItem().toString().substring(2): spn_year.getSelectedItem().toString().substring(2))+"";

        xml_data = xml_data.replace("&lt;%card_exp_date%&gt;", exp_date);

        return xml_data;
    }

    /**
     * Reads the gateway's XML reply and builds the save request. Only the last four characters of
     * cardNo are kept, so a value ending in "1234" is sent as "1234". A missing element makes
     * item(0) return null, and the resulting exception is caught below.
     */
    private void submitCardDetails(Document xmlObject) {
        mask();

        try {
            String card_no_raw = xmlObject.getElementsByTagName("cardNo").item(0).getTextContent();
            String card_no = card_no_raw.substring(card_no_raw.length() - 4);
            String card_brand = xmlObject.getElementsByTagName("cardBrand").item(0).getTextContent();
            String exp_date = xmlObject.getElementsByTagName("cardExpiration").item(0).getTextContent();
            String card_id = xmlObject.getElementsByTagName("cardId").item(0).getTextContent();
            String company_id = null;

            // The creditCompany element is optional. When it is present, the first character of
            // its code attribute becomes the company id. When it is absent, the id stays null.
            Node credit_company_node = xmlObject.getElementsByTagName("creditCompany").item(0);
            if (credit_company_node != null) {
                Node company_attr = credit_company_node.getAttributes().getNamedItem("code");
                company_id = company_attr.getNodeValue().substring(0, 1);
            }

            Bundle b = new Bundle();
            b.putString("cc_number", card_no);
            b.putString("cc_id", card_id);
            b.putString("cc_exp", exp_date);
            b.putString("cc_brand", card_brand);
            b.putString("cc_name", txtHolderName.getText().toString());
            b.putString("cc_company", company_id);
            // The hash is taken from the number typed in the form, not from the gateway's
            // shortened value.
            b.putString("card_hash", com.veldevia.android.utils.Security.sha1(txtCardNumber.getText().toString()));

            if (Settings.getInstance().isIsrael()) {
                // The first six digits are sent only when Settings.isIsrael() is true and the
                // typed number has more than five characters. Otherwise the value is null.
                b.putString("card_bin", (txtCardNumber.getText().length() > 5 ? txtCardNumber.getText().toString().substring(0, 6) : null));
            }
            getLoaderManager().restartLoader(0, b, this);
        } catch (Exception e) {
            e.printStackTrace();
            unmask();
            DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.AddCreditCard_CardExpired_Title), "Something went wrong", getString(R.string.general_pop_up_dialog_btn_ok));
        }
    }


    /**
     * Returns false as soon as the card starts with any non-empty entry in the list. Empty entries
     * and entries that cannot be read as strings are skipped, so an empty array returns true. For
     * example, the entry "4580" rejects "4580123412341234".
     */
    private boolean isCardNotFrod(JSONArray excludedCards, String myCard) {
        boolean result = true;
        /**
         * Check card number for fraud
         */

        for(int i=0; i < excludedCards.length(); i++){
            try
            {
                String excluded_card = excludedCards.getString(i);
                if(!TextUtils.isEmpty(excluded_card)) {
                    if(myCard.startsWith(excluded_card)) {
                        result = false;
                        break;
                    }
                }
            }catch (JSONException ignored){}
        }
        return result;
    }


    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        // Stays null, and is returned as null, for ids outside 0 to 3.
        BaseAsyncTaskLoader loader = null;
        switch (id) {
            case 0: //Save the card on the server
                loader = new SaveCreditCardLoader(getActivity().getApplicationContext(),
                        Settings.getInstance().getUser().getPhone(),
                        args.getString("cc_number"),
                        args.getString("cc_id"),
                        args.getString("cc_exp"),
                        args.getString("cc_brand"),
                        args.getString("cc_name"),
                        args.getString("cc_company"),

                        args.getString("card_bin"),
                        args.getString("card_hash"));
                break;
            case 1: //Get temp credit guard data
                loader = new CardTemplateLoader(getActivity().getApplicationContext(), Settings.getInstance().getUser().getPhone(), args.getString("email"));
                break;
            case 2: //Sending custom credit guard XML request
                loader = new RegisterCardLoader(getActivity().getApplicationContext(),
                        args.getString("login"),
                        args.getString("password"),
                        args.getString("url"),
                        args.getString("xml_data"));
                break;
            case 3: //Load fraud card list
                loader = new CreditFraudLoader(getActivity().getApplicationContext());
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse data) {
        // Destroying the loader stops this result from being delivered again, so the next
        // restartLoader with this id runs a new request.
        getLoaderManager().destroyLoader(loader.getId());

        if (data == null || data.getThrowable() != null) {
            // With null data or a signature error, nothing further is done, so the mask and the
            // disabled confirm button stay as they are.
            if (data != null && ! data.isSignatureError()) {
                unmask();
                switch (loader.getId()) {
                    case 0 : {
                        // Id 0 is always created as SaveCreditCardLoader, so the cast matches. Its
                        // expiry parameter stands in for the card details, which are unknown after
                        // a failed save.
                        MixPanelNew.Instance().eventCardRegistrationComplete(
                                false
                                , true
                                , data.getThrowable().getMessage()
                                , "Unknown", // unknown card type
                                ((SaveCreditCardLoader)loader).getExpireParam(),
                                isPromotionalEmailsShown(),
                                isPromotionalEmailsChecked());

                        DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), data.getThrowable().getMessage(), getString(R.string.general_pop_up_dialog_btn_ok));
                        break;
                    }
                    case 1 : {
                        setConfirmEnabled(true);
                        DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), data.getThrowable().getMessage(), getString(R.string.general_pop_up_dialog_btn_ok));
                        break;
                    }
                    case 2 : {
                        setConfirmEnabled(true);
                        // A failed gateway request shows a generic message body rather than the
                        // exception text that the other steps display.
                        DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), getString(R.string.general_pop_up_dialog_body_error), getString(R.string.general_pop_up_dialog_btn_ok));
                        break;
                    }
                    case 3 : { //Fraud list unavailable - continue without the check
                        // The mask was removed just above, so it is applied again before the chain
                        // goes on to the template request.
                        mask();
                        Bundle bundle = new Bundle();
                        bundle.putString("email", txtEmail.getText().toString());
                        getLoaderManager().restartLoader(1, bundle, this);
                        break;
                    }
                }
            }
        } else {
            switch (loader.getId()) {
                case 0 : {
                    unmask();
                    CreditCardsResponse result = (CreditCardsResponse) data.getData();

                    if (result.hasOutstandingBalance()) {
                        Settings.getInstance().setOutstandingBalance(result.getOutstandingBalance());
                        AppProfile.getInstance().saveSettings();
                    }

                    // Must run before setCreditCards below, because it compares the server's list
                    // with the list stored before this save.
                    CreditCard card = findNewCreditCard(result.getCreditCards(), Settings.getInstance().getCreditCardManager().getCreditCards());

                    if (card != null) {

                        MixPanelNew.Instance().eventCardRegistrationComplete(
                                true,
                                true,
                                null,
                                card.getCardType(),
                                TimeUtils.toCardExpDate(card.getExpirationDate()),
                                isPromotionalEmailsShown(),
                                isPromotionalEmailsChecked()
                        );

                        Settings.getInstance().getCreditCardManager().setCreditCards(result.getCreditCards());

                        AppProfile.getInstance().saveSettings();

                        com.veldevia.android.settings.Settings.getInstance().getUser().setEmail(txtEmail.getText().toString());

                        // The card count is read after the new list is stored. A first card
                        // therefore gives a size of 1 and, in autopay mode, leads to auto-tip
                        // selection.
                        if (AppProfile.getInstance().isAutopayMode() &&
                                (AppProfile.getInstance().getShouldSelectAutoTip() ||
                                        (Settings.getInstance().getCreditCardManager().getCreditCards().size() == 1))) {
                            getCallback().onSelectAutotipRequired(card);
                        } else {
                            getCallback().onAddCreditCardSuccess(card);
                        }
                    } else {
                        // A success response that adds no card is logged as a non-fatal exception,
                        // and the host is told the add failed.
                        FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Save card return success but no new card found"));
                        getCallback().onAddCreditCardError();
                    }
                    break;
                }
                case 1 : {
                    // The template result is a list read in a fixed order: login, password, URL,
                    // then the XML template at index 3.
                    ArrayList<String> parseData = (ArrayList<String>) data.getData();

                    Bundle b = new Bundle();
                    b.putString("login", parseData.get(0));
                    b.putString("password", parseData.get(1));
                    b.putString("url", parseData.get(2));
                    b.putString("xml_data", parseAndReplaceCardData(parseData.get(3)));

                    // Passes the filled XML and the credentials to loader 2, which sends the
                    // request to the returned URL.
                    getLoaderManager().restartLoader(2, b, this);
                    break;
                }
                case 2 : {
                    // The mask is removed before the reply is parsed. On status 0,
                    // submitCardDetails applies it again for the save step.
                    unmask();
                    try {
                        Document xmlObject = (Document) data.getData();

                        if (xmlObject != null) {
                            Node statusNode = xmlObject.getElementsByTagName("status").item(0);
                            // A reply with no status element becomes -1 and falls to the default
                            // generic dialog. A non-numeric status throws NumberFormatException,
                            // which is caught below.
                            int statusInt = statusNode != null ? Integer.parseInt(statusNode.getTextContent()) : -1;

                            switch (statusInt) {
                                // Status 0 means the gateway accepted the card, so its reply is
                                // forwarded to the server save.
                                case 0 : {
                                    submitCardDetails(xmlObject);
                                    break;
                                }
                                case 6 : { //Invalid CVV
                                    ClientEvents.getInstance().eventAddCardVerificationErrorPopupAppears("invalid_cvv");
                                    DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.AddCreditCard_IncorrectDetails_Title), getString(R.string.AddCreditCard_IncorrectDetails), getString(R.string.general_pop_up_dialog_btn_ok));
                                    break;
                                }
                                case 33 : { //Invalid card number
                                    ClientEvents.getInstance().eventAddCardVerificationErrorPopupAppears("invalid_card_number");
                                    DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.AddCreditCard_InvalidCard_Title), getString(R.string.AddCreditCard_InvalidCard), getString(R.string.general_pop_up_dialog_btn_ok));
                                    break;
                                }
                                case 36 : { //Card expired
                                    ClientEvents.getInstance().eventAddCardVerificationErrorPopupAppears("expired_card");
                                    DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.AddCreditCard_CardExpired_Title), getString(R.string.AddCreditCard_CardExpired), getString(R.string.general_pop_up_dialog_btn_ok));
                                    break;
                                }
                                default: {
                                    ClientEvents.getInstance().eventAddCardVerificationErrorPopupAppears("generic");
                                    DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.AddCreditCard_GenericError_Title), getString(R.string.AddCreditCard_GenericError), getString(R.string.general_pop_up_dialog_btn_ok));
                                    break;
                                }
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Runs after the switch and after either catch, so confirm is enabled again on
                    // every path through this step, including the status 0 path that has just
                    // started the save.
                    setConfirmEnabled(true);
                    break;
                }
                case 3 : { //Fraud card check
                    // The prefix list is checked against the full number as typed in the form.
                    JSONArray array = (JSONArray) data.getData();
                    String myCard = txtCardNumber.getText().toString();

                    // A number that matches no excluded prefix goes on to the template request
                    // with the typed email, as the failure path for this step does.
                    if (isCardNotFrod(array, myCard)) {
                        mask();
                        Bundle bundle = new Bundle();
                        bundle.putString("email", txtEmail.getText().toString());
                        getLoaderManager().restartLoader(1, bundle, this);
                    } else {
                        // report only the card prefix, never the full number
                        MixPanelNew.Instance().eventFraudCard(myCard.length() > 6 ? myCard.substring(0, 6) : myCard);
                        // A rejected card shows the same invalid-card dialog as gateway status 33,
                        // so the user cannot tell the two cases apart.
                        setConfirmEnabled(true);
                        DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.AddCreditCard_InvalidCard_Title), getString(R.string.AddCreditCard_InvalidCard), getString(R.string.general_pop_up_dialog_btn_ok));
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {
    }

}
