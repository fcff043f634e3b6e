package com.veldevia.android.activities.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.MenuItem;
import android.view.WindowManager;

import com.veldevia.android.R;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.settings.Settings;

import io.card.payment.CardIOActivity;

import unnamed.AddCardListener;
import unnamed.AnalyticsTracker;
import unnamed.AppState;
import unnamed.AutoPayCardFragment;
import unnamed.BaseActivity;
import unnamed.BottomSheetActionListener;
import unnamed.CardActionListener;
import unnamed.CardEventTracker;
import unnamed.CardScanTracker;
import unnamed.DialogFactory;
import unnamed.ZoozAddCardFragment;
import unnamed.ZoozCardInputFragment;
import unnamed.ef;
import unnamed.em;

/**
 * Launched for result. On success the result intent carries the id of the added card under PARAM_CREDITCARDS_ID.
 */
public class AddCreditCard extends BaseActivity implements AddCardListener, CardActionListener {
    /**
     * Lets onActivityResult pick out the card scan result from other results.
     */
    private static final int REQUEST_CODE_SCAN = 4;
    private Handler handler;
    private CreditCard creditCard;
    private String originSource;
    private boolean cardSaved;

    @Override
    protected void onActivityReady() {
        /* nothing to do */
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        //by default prevent the thumbnail screenshot in activity list from being captured
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.add_credit_card_activity);
        getToolbar().b(true);

        getToolbar().a(Settings.getInstance().isUnitedKingdom() ? R.string.AddCreditCard_Title_uk : R.string.AddCreditCard_Title);
        // Used later by returnWithCardId: an origin of "Menu" opens PaymentSettingsActivity when
        // returning to the card list.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("PARAM_ORIGIN_SOURCE")) {
            originSource = getIntent().getExtras().getString("PARAM_ORIGIN_SOURCE");
        }
        // Must exist before the auto pay branch below, because onCardAddedForAutoPay posts to it.
        this.handler = new Handler();
        if (getIntent().hasExtra("PARAM_AUTOPAY_EXIST_USER")) {
            // Existing auto pay users skip card entry and go straight to the auto pay fragment
            // with the first stored card. The stored card list must not be empty here.
            onCardAddedForAutoPay(Settings.getInstance().getCreditCardManager().getCards().get(0));
        } else {
            if ("zooz".equalsIgnoreCase(Settings.getInstance().getCreditCardManager().getProvider())) {

                // Reuses a fragment already registered under the tag, so recreating the activity
                // does not build a second instance. Only the zooz provider gets an input fragment
                // in this method.
                Fragment cardFragment = getSupportFragmentManager().findFragmentByTag("GT/AddCreditCardByZooz");

                if (cardFragment == null) {
                    cardFragment = new ZoozAddCardFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.container, cardFragment, "GT/AddCreditCardByZooz").commitAllowingStateLoss();
            }

            AnalyticsTracker.getInstance().trackScreenOpened();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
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
    public void onCardAdded(CreditCard card) {
        AnalyticsTracker.getInstance().trackCardSaveStart();
        AnalyticsTracker.getInstance().trackCardSaveSuccess();

        // Every branch returns the card id. The new card becomes the selected card only when none
        // is selected and the outstanding balance is not shown.
        if (Settings.getInstance().shouldShowOutstandingBalance()) {
            returnWithCardId(card.getCardId());
        } else if (!AppState.getInstance().hasSelectedCard()) {
            AppState.getInstance().setSelectedCardId(card.getCardId());
            AppState.getInstance().commit();
            returnWithCardId(card.getCardId());
        } else {
            returnWithCardId(card.getCardId());
        }

        // Runs after returnWithCardId has called finish(). finish() does not stop this method, so
        // the event is still tracked.
        CardEventTracker.getInstance().trackCardAdded(Settings.getInstance().getUser().getId(),
                Settings.getInstance().getUserLoyaltyStatus().getLevel());

    }


    @Override
    public void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onScanCardRequested() {
        AnalyticsTracker.getInstance().trackScanTapped();

        // Camera already granted: start the scan straight away, with expiry required and manual
        // entry and confirmation suppressed.
        if (ef.b(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            CardScanTracker.getInstance().trackScanStart();
            Intent scanIntent = new Intent(this, CardIOActivity.class);

            scanIntent.putExtra("io.card.payment.hideLogo", true);
            scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);
            scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
            scanIntent.putExtra("io.card.payment.suppressManual", true);
            scanIntent.putExtra("io.card.payment.requireExpiry", true);

            startActivityForResult(scanIntent, REQUEST_CODE_SCAN);
        } else {
            AnalyticsTracker.getInstance().trackScanPermissionRequested();
            // When ef.a returns true, a rationale dialog is shown first and the request is made
            // only on OK. Otherwise the request is made right away.
            if (ef.a(this, Manifest.permission.CAMERA)) {
                DialogFactory.showConfirmDialog(getSupportFragmentManager(),
                        new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        getString(R.string.Permission_ScanCreditCardRationale),
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        getString(R.string.general_pop_up_dialog_btn_cancel)).setActionListener(new BottomSheetActionListener() {
                            @Override
                            public void onPositiveClick(em dialog) {
                                dialog.dismiss();
                                ef.a(AddCreditCard.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        10);
                            }

                            @Override
                            public void onNegativeClick(em dialog) {
                                dialog.dismiss();
                            }
                        }
                );
            } else {
                ef.a(
                        this, new String[]{Manifest.permission.CAMERA},
                        10);
            }

        }
    }

    @Override
    public void onCardAddedForAutoPay(CreditCard card) {
        // Kept so onAddCardConfirmed can hand this card to onCardAdded.
        creditCard = card;
        // Posted to the handler, so the fragment transaction runs on a later message, not inside
        // the caller. When called from onCreateActivity, that is after creation returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Fragment fr = getSupportFragmentManager().a(AutoPayCardFragment.TAG);
                if (fr == null) {
                    fr = new AutoPayCardFragment();
                }
                // pass the activity extras on to the fragment
                fr.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().b(R.id.container, fr,
                        AutoPayCardFragment.TAG).d();
                getToolbar().b(false);
                getToolbar().a(R.string.AutoPay_CreditCardAddedSuccess_title);
            }
        });
    }

    @Override
    public void onCardSaved() {
        // Once set, leaving the screen no longer logs a cancel.
        cardSaved = true;
    }

    private void logCancel() {
        CardScanTracker.getInstance().trackCancel(false, false, null, "Unknown", null, null, null);
    }

    private void returnWithCardId(String cardId) {
        // Only the final branch stores the card id on the result intent. The two list paths open
        // another screen instead.
        if (getIntent().hasExtra("return_to_creditcard_list")) {
            if ("Menu".equalsIgnoreCase(originSource)) {
                Intent i = new Intent(this, PaymentSettingsActivity.class);
                startActivity(i);
            }
        } else if (getIntent().hasExtra("return_to_pay_by_gettaxi")) {
            Intent i = new Intent(this, PayWithGettActivity.class);
            startActivity(i);
        } else {
            getIntent().putExtra("PARAM_CREDITCARDS_ID", cardId);
        }


        // Set on every path, including the ones that start another activity.
        getIntent().putExtra("PARAM_SHOULD_CALL_AVAILABLE_DIVISIONS", true);
        setResult(RESULT_OK, getIntent());
        finish();
        // Opened after finish(), which does not stop this method. The PARAM_PREVENT_OB_SCREEN
        // extra suppresses this screen.
        if (Settings.getInstance().shouldShowOutstandingBalance() && !getIntent().getBooleanExtra("PARAM_PREVENT_OB_SCREEN", false)) {
            openOutstandingBalance();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_CODE_SCAN) {
            // A missing intent or a missing scan result is both counted as a failed scan.
            if (intent != null && intent.hasExtra("io.card.payment.scanResult")) {

                AnalyticsTracker.getInstance().trackCardScanResult(true);
                CardScanTracker.getInstance().setScanSuccess(true);

                io.card.payment.CreditCard result = intent
                        .getParcelableExtra("io.card.payment.scanResult");
                // Spaces are stripped from the formatted number, e.g. "1234 5678" becomes
                // "12345678".
                String cardNumber = result.getFormattedCardNumber().replace(" ", "");

                // A month and year of 0 are passed on when the scanned expiry is not valid.
                int expMonth = 0;
                int expYear = 0;
                if (result.isExpiryValid()) {
                    expMonth = result.expiryMonth;
                    expYear = result.expiryYear;
                }

                if ("zooz".equalsIgnoreCase(Settings.getInstance().getCreditCardManager().getProvider())) {
                    // The cast requires the fragment under this tag to be a ZoozCardInputFragment.
                    // When it is absent, the scan result is dropped.
                    ZoozCardInputFragment zoozAddCardFragment = (ZoozCardInputFragment) getSupportFragmentManager().findFragmentByTag("GT/AddCreditCardByZooz");
                    if (zoozAddCardFragment != null) {
                        zoozAddCardFragment.setCardInput(cardNumber, expMonth, expYear);
                    }
                }

            } else {
                AnalyticsTracker.getInstance().trackCardScanResult(false);
                CardScanTracker.getInstance().setScanSuccess(false);
            }
        }
    }


    private void finishCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onAddCardConfirmed() {
        onCardAdded(creditCard);
    }

    @Override
    public void onBackPressed() {
        // The cancel is logged even while the auto pay fragment keeps the screen open.
        if (!cardSaved) {
            logCancel();
        }
        // back is ignored while the auto pay fragment is shown
        Fragment fr = getSupportFragmentManager().a(AutoPayCardFragment.TAG);

        if (fr == null) {
            finishCancelled();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        int cameraPermissionGranted;
        if (requestCode == 10) {
            // Permissions and grantResults are matched by index. Only the camera entry is acted
            // on.
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.CAMERA.equalsIgnoreCase(permissions[i])) {
                    cameraPermissionGranted = grantResults[i];
                    if (cameraPermissionGranted == PackageManager.PERMISSION_GRANTED) {
                        // Retrying now takes the granted branch and starts the scan.
                        onScanCardRequested();
                    } else if (!ef.a(this, Manifest.permission.CAMERA)) {
                        DialogFactory.showConfirmDialog(getSupportFragmentManager(),
                                new Handler(),
                                getString(R.string.general_pop_up_dialog_title_notice),
                                getString(R.string.Permission_ScanCreditCardDenyed),
                                getString(R.string.drawer_item_settings),
                                getString(R.string.general_pop_up_dialog_btn_cancel)
                        ).setActionListener(new BottomSheetActionListener() {
                                                @Override
                                                public void onPositiveClick(em dialog) {
                                                    dialog.dismiss();
                                                    openAppSettings();
                                                }

                                                @Override
                                                public void onNegativeClick(em dialog) {
                                                    dialog.dismiss();
                                                }
                                            }
                        );
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
