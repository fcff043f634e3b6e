/*
 * Adds a payment card through the Braintree library in two loader steps. A confirm click checks
 * the form and starts loader 1, which fetches a public key for the typed email. When that key
 * arrives, submitCardDetails encrypts the card number, expiry, CVV and postal code with it, adds
 * device data and a hash of the number, and starts loader 0 to save the card on the server.
 * onLoadFinished routes each result by loader id. On a successful save it works out which card is
 * new, stores the updated card list and hands that card to the host callback.
 */
package com.veldevia.android.fragments.addcreditcard;

import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.braintreegateway.encryption.Braintree;
import com.braintreepayments.api.data.BraintreeData;
import com.braintreepayments.api.data.BraintreeEnvironment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader;
import com.veldevia.android.loaders.PublicKeyBrainTreeLoader;
import com.veldevia.android.loaders.SaveCreditCardUsLoader;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.CreditCardsResponse;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.TimeUtils;

public class AddCreditCardByBrainTree extends AddCreditCardNativeBase implements LoaderManager.LoaderCallbacks<LoaderResponse> {

    public static final String FRAGMENT_TAG = AddCreditCardByBrainTree.class.getName();

    /**
     * Set only from a non-null loader 1 result, just before submitCardDetails is called, so the
     * encryptor always gets the key from the latest fetch.
     */
    private String mPublicKey;
    /**
     * submitCardDetails calls collectDeviceData on this, so onActivityCreated must have run before
     * any confirm click reaches the save step.
     */
    private BraintreeData mBraintreeData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here rather than at construction because the collector needs the hosting activity
        // as its context.
        mBraintreeData = new BraintreeData(getActivity() ,"YOUR_BRAINTREE_MERCHANT_ID", BraintreeEnvironment.PRODUCTION.getCollectorUrl());
    }

    @Override
    public void onConfirmButtonClicked() {
        hideKeyboard();
        // Confirm stays disabled while the requests run, which blocks double submission. Each
        // failure path below turns it back on.
        setConfirmEnabled(false);
        if (basicCardValidation()) {
            mask();
            Bundle b = new Bundle();
            b.putString("email", txtEmail.getText().toString());
            // restartLoader discards any earlier loader with id 1, so a second click after an
            // error sends a fresh key request.
            getLoaderManager().restartLoader(1, b, this);
        } else {
            setConfirmEnabled(true);
        }
    }

    private void submitCardDetails() {
        mask();

        try {
            String card_no = txtCardNumber.getText().toString();
            String exp_date;
            // The month spinner position is zero-based, so 1 is added and single digits are
            // zero-padded. For example, position 2 becomes "03" and position 10 becomes "11".
            if ((spn_month.getSelectedItemPosition() + 1) < 10) exp_date = "0" + (spn_month.getSelectedItemPosition() + 1);
            else exp_date = (spn_month.getSelectedItemPosition() + 1) + "";
            // Takes the selected year text from index 2 and appends it after a slash, so "2027"
            // with position 2 gives "03/27".
            exp_date += "/" + (Integer.valueOf(spn_year.getSelectedItem().toString().substring(2)) < 10 ?
                    "0" + spn_year.getSelectedItem().toString().substring(2): spn_year.getSelectedItem().toString().substring(2));

            String card_cvv = txtCvv.getText().toString();
            String name = txtHolderName.getText().toString();
            String postal = txtPostal.getText().toString();

            // The encryptor is keyed with the public key from loader 1, so each sensitive field is
            // encrypted on the device before it goes into the bundle.
            Braintree braintree = new Braintree(mPublicKey);

            String ccNumber = braintree.encrypt(card_no);
            String ccExpDate = braintree.encrypt(exp_date);
            String ccCvv = braintree.encrypt(card_cvv);
            String ccPostal = braintree.encrypt(postal);
            String deviceData = mBraintreeData.collectDeviceData();

            Bundle b = new Bundle();
            b.putString("cc_number", ccNumber);
            b.putString("cc_cvv", ccCvv);
            b.putString("cc_exp", ccExpDate);
            b.putString("cc_name", name);
            b.putString("cc_postal", ccPostal);
            // The hash comes from the raw typed number, not from the encrypted value, and is sent
            // next to the encrypted fields.
            b.putString("cc_hash", com.veldevia.android.utils.Security.sha1(card_no));
            b.putString("braintree_device_data", deviceData);

            getLoaderManager().restartLoader(0, b, this);

        } catch (Exception e) {
            e.printStackTrace();
            unmask();
            setConfirmEnabled(true);
            DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.AddCreditCard_CardExpired_Title), "Something went wrong", getString(R.string.general_pop_up_dialog_btn_ok));
        }

    }



    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        // Stays null, and is returned as null, for any id other than 0 or 1.
        BaseAsyncTaskLoader loader = null;

        switch (id) {
            case 0: //Save the card on the server
                loader = new SaveCreditCardUsLoader(
                        getActivity().getApplicationContext(),
                        Settings.getInstance().getUser().getPhone(),
                        args.getString("cc_number"),
                        args.getString("cc_cvv"),
                        args.getString("cc_exp"),
                        args.getString("cc_name"),
                        args.getString("cc_postal"),
                        args.getString("cc_hash"),
                        args.getString("braintree_device_data")
                        );
                break;
            case 1: //Loads the public key for braintree
                loader = new PublicKeyBrainTreeLoader(getActivity().getApplicationContext(), Settings.getInstance().getUser().getPhone(), args.getString("email"));
                break;

        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse data) {
        // Destroying the loader first means this result is not delivered again, and the next
        // restartLoader with the same id starts from scratch.
        getLoaderManager().destroyLoader(loader.getId());

        // With null data or a signature error, nothing further is done here, so the mask and the
        // disabled confirm button stay as they are.
        if (data == null || data.getThrowable() != null) {
            if (data != null && ! data.isSignatureError()) {
                unmask();
                setConfirmEnabled(true);

                // Only the save step reports analytics. Id 0 is always created as
                // SaveCreditCardUsLoader in onCreateLoader, so the cast matches, and its expiry
                // parameter is used because the card type is not known.
                if (loader.getId() == 0) {
                    ClientEvents.getInstance().eventAddCardVerificationErrorPopupAppears("generic");
                    MixPanelNew.Instance().eventCardRegistrationComplete(
                            false
                            , true
                            , data.getThrowable().getMessage()
                            , "Unknown", // unknown card type
                            ((SaveCreditCardUsLoader)loader).getExpireParam(),
                            isPromotionalEmailsShown(),
                            isPromotionalEmailsChecked());
                }

                DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), data.getThrowable().getMessage(), getString(R.string.general_pop_up_dialog_btn_ok));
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

                    // Compares the server's returned list with the list stored before this save.
                    // It must run before setCreditCards below replaces the stored list, or no new
                    // card could be found.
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

                        // The size check runs after the new list is stored, so a first card gives
                        // a size of 1 and, in autopay mode, goes to auto-tip selection even when
                        // the auto-tip flag is off.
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
                        FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Save card US return success but no new card found"));
                        getCallback().onAddCreditCardError();
                    }
                }
                break;
                case 1 : { //Get public key
                    if (data.getData() != null) {
                        mPublicKey = (String) data.getData();

                        submitCardDetails(); //Send details to server
                    } else {
                        // A missing key gives no dialog. The form is only unlocked so the user can
                        // try again.
                        unmask();
                        setConfirmEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {
    }
}
