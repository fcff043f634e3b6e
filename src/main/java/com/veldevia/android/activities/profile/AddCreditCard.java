/*
 * Screen for adding a payment card, hosted in a single container view. On creation it either jumps
 * straight to auto-tip selection for the first saved card, or hosts the Zooz card-entry fragment
 * when that provider is configured. The hosted fragments call back through IAddCreditCard and
 * ISelectAutoTip. A scan request opens card.io after the camera permission is granted, and the
 * scanned number and expiry are pushed back into the Zooz fragment. On success, returnWithCardId
 * stores the result extras in the activity's own launch intent, returns that intent as the result
 * and finishes. The cardSaved flag decides whether leaving via home or back logs an abandoned
 * registration.
 */
package com.veldevia.android.activities.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.view.MenuItem;
import android.view.WindowManager;

import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.fragments.addcreditcard.AddCreditCardByZooz;
import com.veldevia.android.fragments.addcreditcard.AddCreditCardNativeBase;
import com.veldevia.android.fragments.addcreditcard.IAddCreditCard;
import com.veldevia.android.fragments.addcreditcard.ISelectAutoTip;
import com.veldevia.android.fragments.addcreditcard.SelectAutoTip;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivity;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.settings.Settings;

import io.card.payment.CardIOActivity;

import com.veldevia.android.utils.DisplayUtils;
import unnamed.Analytics;
import unnamed.AnalyticsTracker;
import unnamed.BaseActivity;

/**
 * Launched for result. On success the result intent carries the id of the added card under PARAM_CREDITCARDS_ID.
 */
public class AddCreditCard extends BaseActivity implements IAddCreditCard, ISelectAutoTip {
    /**
     * Matched in onActivityResult to recognise the card.io result. Permission requests use the
     * separate literal 10.
     */
    private static final int REQUEST_CODE_SCAN = 4;
    /**
     * Created in onCreateActivity. onSelectAutotipRequired uses it, so that callback requires
     * onCreateActivity to have run first.
     */
    private Handler handler;
    /**
     * Card held between onSelectAutotipRequired and onAutoTipSelected. It stays null if auto-tip
     * is completed without that first call.
     */
    private CreditCard creditCard;
    /**
     * Null when the extra is absent. returnWithCardId compares it only against "Menu", with the
     * constant first, so null is tolerated.
     */
    private String originSource;
    /**
     * Set by onSubmitButtonClicked. While it is false, the home and back paths log a failed
     * registration.
     */
    private boolean cardSaved;

    protected void onActivityReady() {
        /* nothing to do */
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        //by default prevent the thumbnail screenshot in activity list from being captured
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.add_credit_card_activity);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);

        getActionBarCompat().setTitle(Settings.getInstance().isUnitedKingdom() ? R.string.AddCreditCard_Title_uk : R.string.AddCreditCard_Title);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("PARAM_ORIGIN_SOURCE")) {
            originSource = getIntent().getExtras().getString("PARAM_ORIGIN_SOURCE");
        }
        this.handler = new Handler();
        if (getIntent().hasExtra("PARAM_AUTOPAY_EXIST_USER")) {
            // This path needs a non-empty saved-card list. get(0) takes the first card and throws
            // on an empty list.
            onSelectAutotipRequired(Settings.getInstance().getCreditCardManager().getCreditCards().get(0));
        } else {
            // The card-entry fragment is added only for the "zooz" provider, matched
            // case-insensitively. For any other provider this method adds no fragment.
            if ("zooz".equalsIgnoreCase(Settings.getInstance().getCreditCardManager().getCreditCardProvider())) {

                // After recreation, the FragmentManager restores the fragment under its tag.
                // Reusing it keeps its state and avoids a second instance.
                Fragment cardFragment = getSupportFragmentManager().findFragmentByTag("GT/AddCreditCardByZooz");

                if (cardFragment == null) {
                    cardFragment = new AddCreditCardByZooz();
                }
                // commitAllowingStateLoss does not throw if state was already saved, but the
                // transaction may then be lost on restore.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, cardFragment, "GT/AddCreditCardByZooz").commitAllowingStateLoss();
            }

            // Screen-open analytics are tracked only on the card-entry path, not when jumping to
            // auto-tip.
            AnalyticsTracker.getInstance().trackScreenOpened();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // A cancel is logged only if submit was never pressed. The result is
                // RESULT_CANCELED either way.
                if (!cardSaved) {
                    logCancel();
                }
                setResult(RESULT_CANCELED);
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onAddCreditCardSuccess(CreditCard card) {
        // Save start and save success are tracked back to back, both after the fragment has
        // already reported success.
        AnalyticsTracker.getInstance().trackCardSaveStart();
        AnalyticsTracker.getInstance().trackCardSaveSuccess();

        // All three branches end in returnWithCardId. Only the middle one differs: when the
        // outstanding balance is not shown and no default card exists, the new card becomes the
        // default and is persisted.
        if (Settings.getInstance().shouldShowOutstandingBalance()) {
            returnWithCardId(card.getCardId());
        } else if (AppProfile.getInstance().getDefaultCreditCard() == null) {
            AppProfile.getInstance().setDefaultCreditCard(card.getCardId());
            AppProfile.getInstance().saveSettings();
            returnWithCardId(card.getCardId());
        } else {
            returnWithCardId(card.getCardId());
        }

        // This still runs after returnWithCardId, because finish() does not stop the current
        // method.
        Analytics.getInstance().trackCardAdded(Settings.getInstance().getUser().getId(),
                Settings.getInstance().getUserLoyaltyStatus().getName());

    }


    @Override
    public void onAddCreditCardError() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onScanCardClicked() {
        AnalyticsTracker.getInstance().trackScanTapped();

        // With the camera permission granted, the scanner opens at once. Otherwise the permission
        // is requested, with a rationale dialog first when the system asks for one.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            ClientEvents.getInstance().eventAddCardScanCardButtonClicked();
            Intent scanIntent = new Intent(this, CardIOActivity.class);

            // card.io options for the scan screen. Expiry is required, and the manual-entry and
            // confirmation steps are suppressed, so the result comes straight back.
            scanIntent.putExtra("io.card.payment.hideLogo", true);
            scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);
            scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
            scanIntent.putExtra("io.card.payment.suppressManual", true);
            scanIntent.putExtra("io.card.payment.requireExpiry", true);

            startActivityForResult(scanIntent, REQUEST_CODE_SCAN);
        } else {
            AnalyticsTracker.getInstance().trackScanPermissionRequested();
            // This is true after an earlier denial that did not block further prompts. The user
            // confirms the dialog before the system prompt appears, and cancelling just dismisses
            // it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                DisplayUtils.fragmentDialog(getSupportFragmentManager(),
                        new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        getString(R.string.Permission_ScanCreditCardRationale),
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        getString(R.string.general_pop_up_dialog_btn_cancel)).setAnonymousCallback(new IGeneralPopup() {
                            @Override
                            public void onPopupPositiveClickListener(DialogFragment dialog) {
                                dialog.dismiss();
                                // Code 10 must match the check in onRequestPermissionsResult, or
                                // the grant will not restart the scan.
                                ActivityCompat.requestPermissions(AddCreditCard.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        10);
                            }

                            @Override
                            public void onPopupNegativeClickListener(DialogFragment dialog) {
                                dialog.dismiss();
                            }
                        }
                );
            } else {
                ActivityCompat.requestPermissions(
                        this, new String[]{Manifest.permission.CAMERA},
                        10);
            }

        }
    }

    @Override
    public void onSelectAutotipRequired(CreditCard card) {
        creditCard = card;
        // Posting defers the fragment swap until the current call returns. When reached from
        // onCreateActivity, for example, the swap runs after creation has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Fragment fr = getSupportFragmentManager().findFragmentByTag(SelectAutoTip.FRAGMENT_TAG);
                if (fr == null) {
                    fr = new SelectAutoTip();
                }
                // pass the activity extras on to the fragment
                fr.setArguments(getIntent().getExtras());
                // Unlike the Zooz path, plain commit() throws an IllegalStateException if the
                // activity has already saved its state.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fr,
                        SelectAutoTip.FRAGMENT_TAG).commit();
                // The up button is hidden while auto-tip is shown, consistent with onBackPressed
                // ignoring back on that fragment.
                getActionBarCompat().setDisplayHomeAsUpEnabled(false);
                getActionBarCompat().setTitle(R.string.AutoPay_CreditCardAddedSuccess_title);
            }
        });
    }

    @Override
    public void onSubmitButtonClicked() {
        cardSaved = true;
    }

    @Override
    public void onEmailRequired() {
        // asked only by the web form; the native form hosted here has its own e-mail field
    }

    @Override
    public void mask() {
        // The tag identifies this progress indicator. unmask hides it without a tag.
        showProgress("GT/AddCreditCard");
    }

    @Override
    public void unmask() {
        hideProgress();
    }

    private void logCancel() {
        // Reports the registration as not completed, with placeholder values for the details.
        MixPanelNew.Instance().eventCardRegistrationComplete(false, false, null, "Unknown", null, null, null);
    }

    /**
     * Three destinations. With "return_to_creditcard_list", the payment settings screen opens only
     * when originSource is "Menu". With "return_to_pay_by_gettaxi", the street hail screen opens.
     * Otherwise the card id is added to the result. For example, a launch from the list with
     * origin "Menu" returns RESULT_OK without PARAM_CREDITCARDS_ID.
     */
    private void returnWithCardId(String cardId) {
        if (getIntent().hasExtra("return_to_creditcard_list")) {
            if ("Menu".equalsIgnoreCase(originSource)) {
                Intent i = new Intent(this, PaymentSettingsActivity.class);
                startActivity(i);
            }
        } else if (getIntent().hasExtra("return_to_pay_by_gettaxi")) {
            Intent i = new Intent(this, StreetHailActivity.class);
            startActivity(i);
        } else {
            // Extras are written into the activity's own launch intent. That intent becomes the
            // result data, so the caller also gets back every extra it passed in.
            getIntent().putExtra("PARAM_CREDITCARDS_ID", cardId);
        }


        // Set on every success path, including the two that carry no card id.
        getIntent().putExtra("PARAM_SHOULD_CALL_AVAILABLE_DIVISIONS", true);
        setResult(RESULT_OK, getIntent());
        finish();
        // finish() only schedules closing, so another screen can still be started here.
        // PARAM_PREVENT_OB_SCREEN lets a caller skip it.
        if (Settings.getInstance().shouldShowOutstandingBalance() && !getIntent().getBooleanExtra("PARAM_PREVENT_OB_SCREEN", false)) {
            openOutstandingBalance();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the scan request is handled. Any other request code reaches only super.
        if (requestCode == REQUEST_CODE_SCAN) {
            // A missing intent or missing scanResult counts as a failed scan. This includes the
            // user backing out of the scanner.
            if (intent != null && intent.hasExtra("io.card.payment.scanResult")) {

                AnalyticsTracker.getInstance().trackCardScanResult(true);
                ClientEvents.getInstance().eventAddCardScanCardScanComplete(true);

                io.card.payment.CreditCard result = intent
                        .getParcelableExtra("io.card.payment.scanResult");
                // The formatted number groups digits with spaces. Removing them gives the plain
                // digit string the fragment expects.
                String cardNumber = result.getFormattedCardNumber().replace(" ", "");

                int expMonth = 0;
                int expYear = 0;
                // An invalid expiry is passed on as month 0 and year 0.
                if (result.isExpiryValid()) {
                    expMonth = result.expiryMonth;
                    expYear = result.expiryYear;
                }

                if ("zooz".equalsIgnoreCase(Settings.getInstance().getCreditCardManager().getCreditCardProvider())) {
                    // The tag matches the one used in onCreateActivity. If the fragment is absent,
                    // the scanned data is dropped.
                    AddCreditCardNativeBase zoozAddCardFragment = (AddCreditCardNativeBase) getSupportFragmentManager().findFragmentByTag("GT/AddCreditCardByZooz");
                    if (zoozAddCardFragment != null) {
                        zoozAddCardFragment.setCardInput(cardNumber, expMonth, expYear);
                    }
                }

            } else {
                AnalyticsTracker.getInstance().trackCardScanResult(false);
                ClientEvents.getInstance().eventAddCardScanCardScanComplete(false);
            }
        }
    }


    private void finishCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onAutoTipSelected() {
        // Completes the success path with the card stored by onSelectAutotipRequired.
        onAddCreditCardSuccess(creditCard);
    }

    @Override
    public void onBackPressed() {
        // The cancel log runs before the fragment check, so it also runs when back is then
        // ignored.
        if (!cardSaved) {
            logCancel();
        }
        // back is ignored while the auto pay fragment is shown
        Fragment fr = getSupportFragmentManager().findFragmentByTag(SelectAutoTip.FRAGMENT_TAG);

        // super.onBackPressed is never called. The screen closes only through finishCancelled, and
        // only while auto-tip is not shown.
        if (fr == null) {
            finishCancelled();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        int cameraPermissionGranted;
        // Results are matched by index: grantResults[i] belongs to permissions[i]. A grant
        // re-enters onScanCardClicked, which now launches the scanner.
        if (requestCode == 10) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.CAMERA.equalsIgnoreCase(permissions[i])) {
                    cameraPermissionGranted = grantResults[i];
                    if (cameraPermissionGranted == PackageManager.PERMISSION_GRANTED) {
                        onScanCardClicked();
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        DisplayUtils.fragmentDialog(getSupportFragmentManager(),
                                new Handler(),
                                getString(R.string.general_pop_up_dialog_title_notice),
                                getString(R.string.Permission_ScanCreditCardDenyed),
                                getString(R.string.drawer_item_settings),
                                getString(R.string.general_pop_up_dialog_btn_cancel)
                        ).setAnonymousCallback(new IGeneralPopup() {
                                                @Override
                                                public void onPopupPositiveClickListener(DialogFragment dialog) {
                                                    dialog.dismiss();
                                                    openAppSettings();
                                                }

                                                @Override
                                                public void onPopupNegativeClickListener(DialogFragment dialog) {
                                                    dialog.dismiss();
                                                }
                                            }
                        );
                    }
                }
            }
        }
        // super is called after local handling, for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
