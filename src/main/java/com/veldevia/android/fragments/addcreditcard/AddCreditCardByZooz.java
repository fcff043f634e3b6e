/*
 * Collects the card form from the base class, sends it through a card-registration loader, and
 * turns the answer into stored cards, analytics events and a success callback or an error dialog.
 * onConfirmButtonClicked validates, masks the screen and restarts loader id 1 with a Bundle of
 * form values; onCreateLoader builds a RegisterZoozCard for that id using the current user's
 * phone. onLoadFinished destroys the loader, unmasks, and then either finds the added card by
 * comparing returned and stored card lists, or maps the error code to a dialog and a reason
 * string. The confirm button is re-enabled on failed validation, on success and on non-signature
 * errors, but not when data is null or is a signature error.
 */
package com.veldevia.android.fragments.addcreditcard;

import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.loaders.RegisterZoozCard;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.CreditCardsResponse;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import unnamed.Logger;
import com.veldevia.android.utils.Security;
import com.veldevia.android.utils.TimeUtils;

/**
 * Acts as its own loader callback, so results for loader id 1 come back to onLoadFinished.
 */
public class AddCreditCardByZooz extends AddCreditCardNativeBase implements LoaderManager.LoaderCallbacks<LoaderResponse> {

    @Override
    public void onConfirmButtonClicked() {
        // Confirm is disabled before validation so repeated taps can't start a second
        // registration; it is re-enabled at once on failed validation, otherwise only from
        // onLoadFinished.
        getCallback().hideKeyboard();
        setConfirmEnabled(false);
        if (basicCardValidation()) {
            mask();
            Bundle args = new Bundle();
            args.putString("email", txtEmail.getText().toString());
            // Spinner positions are zero-based, so position 0 becomes month 1; months below 10 are
            // zero-padded, e.g. position 2 gives "03" and position 11 gives "12".
            args.putString("cc_exp_month", ((spn_month.getSelectedItemPosition() + 1) < 10) ? "0" + (spn_month.getSelectedItemPosition() + 1) : "" + (spn_month.getSelectedItemPosition() + 1));
            args.putString("cc_exp_year", spn_year.getSelectedItem().toString());
            args.putString("cc_name", txtHolderName.getText().toString());
            args.putString("cc_cvv", txtCvv.getText().toString());
            // The digest is taken from the card number exactly as typed, with no trimming.
            args.putString("card_hash", Security.sha1(txtCardNumber.getText().toString()));
            args.putString("cc_number", txtCardNumber.getText().toString());
            // restartLoader drops any earlier loader with id 1 and starts a new one with these
            // args, so each confirm sends the current form values.
            getLoaderManager().restartLoader(1, args, this);
        } else {
            setConfirmEnabled(true);
        }
    }


    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        // Only id 1 is handled; any other id returns null.
        Loader loader = null;
        switch (id) {
            case 1:
                // Reads the phone from the current user in Settings, so a user must be set before
                // confirm is pressed.
                loader = new RegisterZoozCard(getActivity().getApplicationContext(), Settings.getInstance().getUser().getPhone(), args);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse data) {
        // Destroying the loader first stops the finished result from being delivered again, e.g.
        // after the fragment is re-attached, and lets the next confirm start fresh.
        getLoaderManager().destroyLoader(loader.getId());
        unmask();
        if (data != null && data.getThrowable() == null) {
            switch (loader.getId()) {
                case 1:
                    setConfirmEnabled(true);
                    CreditCard newCard;
                    // Sends the short-number analytics event only for numbers of at most nine
                    // characters, here with success true.
                    checkShortCardAlgorithm(((RegisterZoozCard) loader).getCreditCardNumber(), true);
                    final CreditCardsResponse result = (CreditCardsResponse) data.getData();
                    // Balance is stored and persisted before the card lookup, so it is saved even
                    // when no new card is found.
                    if (result.hasOutstandingBalance()) {
                        Settings.getInstance().setOutstandingBalance(result.getOutstandingBalance());
                        AppProfile.getInstance().saveSettings();
                    }
                    // Must run before setCreditCards below replaces the stored list; afterwards
                    // both lists would match and the added card could not be picked out.
                    newCard = findNewCreditCard(result.getCreditCards(), Settings.getInstance().getCreditCardManager().getCreditCards());
                    if (newCard != null) {
                        MixPanelNew.Instance().eventCardRegistrationComplete(true, true, null, newCard.getCardType(),
                                TimeUtils.toCardExpDate(newCard.getExpirationDate()), isPromotionalEmailsShown(), isPromotionalEmailsChecked());
                        Settings.getInstance().getCreditCardManager().setCreditCards(result.getCreditCards());
                        AppProfile.getInstance().saveSettings();
                        Settings.getInstance().getUser().setEmail(txtEmail.getText().toString());
                        // In autopay mode auto-tip selection is asked for when the profile
                        // requires it or when this is the only stored card, e.g. a first card;
                        // otherwise plain success.
                        if (AppProfile.getInstance().isAutopayMode() && (AppProfile.getInstance().getShouldSelectAutoTip() || Settings.getInstance().getCreditCardManager().getCreditCards().size() == 1)) {
                            getCallback().onSelectAutotipRequired(newCard);
                        } else {
                            getCallback().onAddCreditCardSuccess(newCard);
                        }
                    } else {
                        // Server reported success but no new card was identified, so it is logged
                        // as a non-fatal and the host gets the error path.
                        FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Save card return success but no new card found"));
                        getCallback().onAddCreditCardError();
                    }
                    break;
            }
        } else if (data != null && !data.isSignatureError()) {
            setConfirmEnabled(true);
            Logger.e("GT/AddCreditCardByZooz", "error code " + data.getThrowable().getErrorCode());
            String reasonInfo;
            // Each group of codes picks an analytics tag, a dialog built from localized resources
            // and an English reason sent only to analytics; code 1 instead shows the server's own
            // message.
            switch (data.getThrowable().getErrorCode()) {
                case 1:
                    ClientEvents.getInstance().eventAddCardVerificationErrorPopupAppears("generic");
                    DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), data.getThrowable().getLocalizedMessage(), getString(R.string.general_pop_up_dialog_btn_ok));
                    reasonInfo = data.getThrowable().getLocalizedMessage();
                    break;
                case 262416:
                case 262417:
                case 262418:
                case 393731:
                    ClientEvents.getInstance().eventAddCardVerificationErrorPopupAppears("invalid_card_number");
                    DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.AddCreditCard_InvalidCard_Title), getString(R.string.AddCreditCard_InvalidCard), getString(R.string.general_pop_up_dialog_btn_ok));
                    reasonInfo = "Please make sure you entered the correct card number and try again.";
                    // Only the invalid-number group reports the short-number check, with success
                    // false.
                    checkShortCardAlgorithm(((RegisterZoozCard) loader).getCreditCardNumber(), false);
                    break;
                case 262486:
                case 393732:
                    ClientEvents.getInstance().eventAddCardVerificationErrorPopupAppears("expired_card");
                    DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.AddCreditCard_CardExpired_Title), getString(R.string.AddCreditCard_CardExpired), getString(R.string.general_pop_up_dialog_btn_ok));
                    reasonInfo = "Your card is expired. Please use a different card.";
                    break;
                case 393730:
                    ClientEvents.getInstance().eventAddCardVerificationErrorPopupAppears("invalid_cvv");
                    DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.AddCreditCard_IncorrectDetails_Title), getString(R.string.AddCreditCard_IncorrectDetails), getString(R.string.general_pop_up_dialog_btn_ok));
                    reasonInfo = "Please make sure that security code is correct.";
                    break;
                default:
                    ClientEvents.getInstance().eventAddCardVerificationErrorPopupAppears("generic");
                    DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(), getString(R.string.AddCreditCard_GenericError_Title), getString(R.string.AddCreditCard_GenericError), getString(R.string.general_pop_up_dialog_btn_ok));
                    reasonInfo = "Please make sure you entered the correct details and try again.";
                    break;
            }
            // Same zero-padded month as sent in the request, joined directly to the year item,
            // e.g. "03" and "27" give "0327".
            String expiredMonth = ((spn_month.getSelectedItemPosition() + 1) < 10) ? "0" + (spn_month.getSelectedItemPosition() + 1) : "" + (spn_month.getSelectedItemPosition() + 1);
            String expiredYear = spn_year.getSelectedItem().toString();
            // The card type isn't known on failure, so the literal "Unknown" is sent.
            MixPanelNew.Instance().eventCardRegistrationComplete(false, true, reasonInfo, "Unknown", expiredMonth + expiredYear, isPromotionalEmailsShown(), isPromotionalEmailsChecked());
        }
    }


    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {

    }

    /**
     * Numbers longer than nine characters skip the event entirely; the number is the one the
     * loader holds, not the current text field.
     */
    private void checkShortCardAlgorithm(String creditCardNumber, boolean success) {
        if(creditCardNumber.length()<=9 && creditCardNumber.length() >=0){
            boolean algorthmSuccess=validateShortCardNumber(creditCardNumber);
            MixPanelNew.Instance().eventShortCardEntered(success,algorthmSuccess);
        }
    }
}
