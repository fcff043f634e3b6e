/*
 * Registers a new credit card from the form fields and hands the result to the host callback.
 * submitCard packs the fields into a Bundle and restarts loader id 1, which onCreateLoader maps to
 * a RegisterZoozCard built with the user token. onLoadFinished then stores any payment settings,
 * picks out the new card by comparing the returned list with the credit card manager's current
 * list, and replaces that list. It fills a missing user email, saves Settings and AppConfig, and
 * reports either onCardAddedAskDefault or onCardAdded. A failed, non-cancelled load shows a notice
 * dialog.
 */
package com.veldevia.android.legacy.fragments.addcreditcard;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.helpers.CreditCardManager;
import com.veldevia.android.legacy.loaders.RegisterZoozCard;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.model.CreditCardsResponse;
import com.veldevia.android.legacy.model.User;
import com.veldevia.android.legacy.settings.Settings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import unnamed.AppConfig;
import unnamed.AnalyticsTracker;
import com.veldevia.android.utils.Security;
import unnamed.LoaderResult;
import unnamed.Logger;
import unnamed.DialogHelper;

public class AddCreditCardByZooz extends AddCreditCardNativeBase implements LoaderManager.LoaderCallbacks<LoaderResult> {

    /**
     * Read once from Settings at construction; submitCard and onLoadFinished fill its empty name
     * and email in place, and Settings.save() persists them.
     */
    public final User user;

    public AddCreditCardByZooz() {
        user = Settings.getInstance().getUser();
    }

    /** The base's save path (saveCard) ends here: the flag says a business card, as submitCard takes it. */
    @Override
    public void setAgreement(boolean isBusiness) {
        submitCard(isBusiness);
    }

    @Override
    public void submitCard(boolean isBusiness) {
        // The form is locked and loading shown until onLoadFinished, which unlocks it on success
        // or on a non-cancelled error.
        hideKeyboard(cardNumberEdit);
        setFormEnabled(false);
        showLoading();

        // Only a user with no full name takes the name typed on the card; an existing name is
        // kept.
        if (TextUtils.isEmpty(user.getFullName())) {
            user.setFullName(nameEdit.getText().toString());
        }
        Bundle bundle = new Bundle();
        bundle.putString("email", emailEdit.getText().toString());
        String exp = expiryEdit.getText().toString();
        // The substrings assume the form "MM/YY": "07/26" gives month "07" from chars 0–1 and year
        // "26" from chars 3–4, skipping the separator at index 2. Shorter text leaves out both
        // expiry keys and is only reported to Crashlytics.
        if (exp.length() >= 5) {
            bundle.putString("cc_exp_month", exp.substring(0, 2));
            bundle.putString("cc_exp_year", exp.substring(3, 5));
        } else {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Credit card expiration String: "+exp+", String length is : "+exp.length()));
        }

        bundle.putString("cc_name", nameEdit.getText().toString());
        bundle.putString("cc_cvv", cvvEdit.getText().toString());
        bundle.putString("card_hash", Security.sha1(cardNumberEdit.getText().toString()));
        bundle.putString("cc_number", cardNumberEdit.getText().toString());
        bundle.putString("zip_code", null);
        bundle.putBoolean("business", isBusiness);
        // restartLoader discards any earlier load under id 1, so a second submit starts over with
        // the new bundle.
        getLoaderManager().restartLoader(1, bundle, this);
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 1:
                return new RegisterZoozCard(getActivity().getApplicationContext(), Settings.getInstance().getUserToken(), args);
        }
        // Only id 1 is known; any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult data) {
        // Destroying the loader first stops it from redelivering this result to a later callback.
        getLoaderManager().destroyLoader(loader.getId());
        if (data != null && data.getError() == null) {
            switch (loader.getId()) {
                case 1:
                    setFormEnabled(true);

                    // The cast relies on loader id 1 returning a CreditCardsResponse as its data.
                    CreditCardsResponse response = (CreditCardsResponse) data.getData();
                    if (response.hasPaymentSettings()) {
                        Settings.getInstance().setPaymentSettings(response.getPaymentSettings());
                        AppConfig.getInstance().save();
                    }

                    //here we are identifying the newly added card
                    CreditCard newCard = CreditCardManager.findAlternateCard(response.getCreditCards(),
                            Settings.getInstance().getCreditCardManager().getCreditCardsList());
                    // Even when the load succeeds, finding no new card is a failure: the method
                    // returns before any card list, analytics or save is touched.
                    if (newCard != null) {
                        AppConfig.getInstance().setLastAddedCard(newCard.getId(), newCard.isBusiness());
                        Settings.getInstance().getCreditCardManager().setCreditCardsList(response.getCreditCards());

                        AnalyticsTracker.getInstance().trackCardAdded(newCard.isBusiness());
                    } else {
                        hideProgress();
                        FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Save card return success but no new card found"));
                        getCallback().onCardAddFailed();
                        return;
                    }

                    if (TextUtils.isEmpty(user.getEmail())) {
                        user.setEmail(emailEdit.getText().toString());
                    }
                    Settings.getInstance().save();

                    AppConfig.getInstance().save();

                    // If card should be default
                    if (AppConfig.getInstance().isDefaultCardSelectionEnabled() && (AppConfig.getInstance().shouldAlwaysAskDefault() || Settings.getInstance().getCreditCardManager().getCreditCardsList().size() == 1)) {
                        // Business cards never get the default prompt. With default selection
                        // enabled and always-ask off, a personal card that leaves one card in the
                        // list asks; with two cards it goes straight to onCardAdded.
                        if (!newCard.isBusiness()) {
                            getCallback().onCardAddedAskDefault(newCard);
                            return;
                        }
                    }
                    getCallback().onCardAdded(newCard);

                    break;
            }
        } else if (data != null && !data.isCancelled()) {
            hideProgress();
            setFormEnabled(true);
            Logger.error("GT/AddCreditCardByZooz", "error code " + data.getStatus());

            AnalyticsTracker.getInstance().trackCardAddFailed("generic");

            // The cast requires the host activity to be a LegacyBaseMapActivity.
            DialogHelper.showDialog(getChildFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                    data.getError().getLocalizedMessage(),
                    getString(R.string.general_pop_up_dialog_btn_ok),
                    (LegacyBaseMapActivity) getActivity());

        }
    }

    /**
     * No loader data is held, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<LoaderResult> loader) {

    }
}
