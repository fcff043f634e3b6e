/*
 * Adds a payment card and reports the outcome to the screen that started it. initActivity secures
 * the window, installs the toolbar and reads intent extras. It then either jumps to the auto tip
 * page for the already selected card or, for one provider, places the card-entry fragment that
 * findNativeBase later finds by tag. The Done button asks that fragment to save, and overridden
 * callbacks such as onCardAdded, setSaveEnabled and scanCard drive the rest. Scanning uses card.io
 * behind a camera permission flow and feeds the number and expiry into the form. A saved card ends
 * in returnCardId, which routes by extras, returns RESULT_OK and finishes.
 */
package com.veldevia.android.legacy.activities.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.fragments.addcreditcard.AddCreditCardNativeBase;
import com.veldevia.android.legacy.fragments.addcreditcard.AddCreditCardWithPMOSByZooz;
import com.veldevia.android.legacy.fragments.addcreditcard.SelectAutoTip;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.ob.OutstandingBalanceActivity;
import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivity;

import io.card.payment.CardIOActivity;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.DialogButtonsListener;
import unnamed.PermissionDeniedHandler;
import unnamed.DialogHelper;
import unnamed.SafeClickListener;
import unnamed.AddCreditCardCallback;
import unnamed.CreditCardsSettings;
import unnamed.ISelectAutoTip;

/**
 * Serves as the callback target for both interfaces and as the route back to the caller: success
 * returns RESULT_OK on the launching intent, while cancel, Back and Up return RESULT_CANCELED.
 */
public class AddCreditCardActivity extends LegacyBaseMapActivity implements AddCreditCardCallback, ISelectAutoTip {

    /**
     * Created in initActivity on the calling thread's looper; showAutoTipSelection posts its
     * fragment swap through it, so it must exist before that call.
     */
    public Handler handler;
    /**
     * The card shown on the auto tip page; onAutoPayActivated hands it to onCardAdded, so
     * showAutoTipSelection must have set it first.
     */
    public CreditCard selectedCard;
    /**
     * Read once from PARAM_ADD_BUSINESS_CREDIT_CARD, default false; it picks the title, goes with
     * the screen analytics event and is passed to saveCard.
     */
    public boolean businessCard;
    /**
     * Null unless PARAM_ORIGIN_SOURCE was supplied; comparisons put the literal first, so a null
     * value simply fails to match.
     */
    public String originSource;
    public Toolbar toolbar;
    /**
     * Assigned by getZoozFragment and then used as the transaction tag in initActivity, which is
     * the same tag findNativeBase searches under.
     */
    public String fragmentTag;

    @Override
    public void onCardAdded(CreditCard creditCard) {

        // The addition is tracked before any routing, on both the new card path and the auto pay
        // path.
        Analytics.getInstance().trackCreditCardAdded();
        // Both branches return the card id. Without an outstanding balance, the new card becomes the default
        // only when no default payment method exists yet.
        if (Settings.getInstance().hasOutstandingBalance()) {
            returnCardId(creditCard.getId());
        } else {
            if (!AppConfig.getInstance().hasDefaultCreditCard()) {
                AppConfig.getInstance().setDefaultCreditCard(creditCard.getId(), creditCard.getCardType());
            }

            returnCardId(creditCard.getId());
        }
    }

    /**
     * Records the card and defers the fragment swap to a posted Runnable, so the swap runs after
     * the current message; an auto tip fragment already found by tag is reused instead of creating
     * a second one.
     */
    public void showAutoTipSelection(CreditCard creditCard) {
        selectedCard = creditCard;
        handler.post(new Runnable() {
            @Override
            public void run() {

                Fragment selectAutoTip = getSupportFragmentManager().findFragmentByTag(SelectAutoTip.TAG);
                if (selectAutoTip == null) {
                    selectAutoTip = new SelectAutoTip();
                }
                // The page receives the launching intent's extras as its arguments; getExtras may
                // be null when none were passed.
                selectAutoTip.setArguments(getIntent().getExtras());
                // commitAllowingStateLoss does not throw if the activity state was already saved,
                // at the cost of losing the transaction if that state is later restored.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, selectAutoTip, SelectAutoTip.TAG).commitAllowingStateLoss();
                // Up is hidden while the auto tip page is shown; setBackEnabled can turn it back
                // on.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setTitle(R.string.AutoPay_CreditCardAddedSuccess_title);
            }
        });

    }

    /**
     * Chooses where to go next from which extra is present, checking only presence and not value,
     * then returns RESULT_OK with the launching intent and finishes.
     */
    public final void returnCardId(String cardId) {

        if (getIntent().hasExtra("return_to_creditcard_list")) {
            // Example: with return_to_creditcard_list and origin "menu", the payment settings
            // screen opens; with any other origin or none, nothing is started, but the result is
            // still OK.
            if ("Menu".equalsIgnoreCase(originSource)) {
                PaymentSettingsActivity.Companion.start(this, null);
            }
        } else if (getIntent().hasExtra("return_to_pay_by_gettaxi")) {
            Intent intent = new Intent(this, PayWithGettActivity.class);
            startActivity(intent);
        } else {
            // Only on this branch does the caller receive the new card id, under
            // PARAM_CREDITCARDS_ID in the returned intent.
            getIntent().putExtra("PARAM_CREDITCARDS_ID", cardId);
        }
        setResult(RESULT_OK, getIntent());
        finish();
        // finish() does not stop this method, so the outstanding balance screen is still launched from here
        // once the activity is finishing.
        if ((Settings.getInstance().hasOutstandingBalance() && !getIntent().getBooleanExtra("PARAM_PREVENT_OB_SCREEN", false)) && Settings.getInstance().hasOutstandingBalance()) {
            // The third argument is true only when a current ride exists and reports itself
            // active.
            OutstandingBalanceActivity.Companion.start(this, 1, getCurrentRide() != null && getCurrentRide().isActive(), null, null);
        }
    }

    /**
     * Goes through onCardAdded, so the default-card rule and the return routing also apply to the
     * auto pay choice.
     */
    @Override
    public void onAutoPayActivated() {
        // On the PARAM_AUTOPAY_EXIST_USER path, selectedCard is the card read from payment
        // settings in initActivity.
        onCardAdded(selectedCard);
    }

    @Override
    public void setToolbarVisible(boolean isEnable) {
        // Despite the name, only the Done text view is shown or removed; GONE also frees the space
        // it took in the layout.
        final TextView view = (TextView) findViewById(R.id.actionbar_done);
        view.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSaveEnabled(Boolean show) {
        // show is unboxed here, so a null argument throws NullPointerException; each branch sets
        // the color and the enabled state together, so the Done label's look matches whether it
        // responds to taps.
        if (show) {
            ((TextView) findViewById(R.id.actionbar_done)).setTextColor(ContextCompat.getColor(getBaseContext(), R.color.guid_c9));
            ((TextView) findViewById(R.id.actionbar_done)).setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.actionbar_done)).setTextColor(ContextCompat.getColor(getBaseContext(), R.color.guid_c4));
            ((TextView) findViewById(R.id.actionbar_done)).setEnabled(false);
        }
    }

    @Override
    public void initActivity(Bundle b) {

        // FLAG_SECURE keeps the card form out of screenshots and off non-secure displays; it is
        // set before the content view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.add_credit_card_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private);
        toolbar.setNavigationIcon(backIcon);
        // businessCard must be read before the title is set a few lines below, because
        // getTitleResource depends on it.
        businessCard = getIntent().getBooleanExtra("PARAM_ADD_BUSINESS_CREDIT_CARD", false);
        // The getSupportActionBar calls that follow rely on this toolbar having been installed
        // first.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getTitleResource());

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("PARAM_ORIGIN_SOURCE")) {
            originSource = getIntent().getExtras().getString("PARAM_ORIGIN_SOURCE");
        }

        handler = new Handler();

        // The existing-user auto pay path shows the auto tip page for the currently selected card
        // and returns early, so it skips the screen analytics event and the Done listener.
        if (getIntent().hasExtra("PARAM_AUTOPAY_EXIST_USER")) {
            showAutoTipSelection(Settings.getInstance().getCreditCardManager().getSelectedCard(false));
            return;
        } else {
            // The card-entry fragment is placed only when the configured provider matches this
            // string, ignoring case; for any other provider the container keeps whatever the
            // layout defines.
            if ("zooz".equalsIgnoreCase(Settings.getInstance().getCreditCardManager().getCreditCardProvider())) {
                Fragment fragment = getZoozFragment();
                // getZoozFragment runs on the line above and sets fragmentTag, which this
                // transaction then uses as its tag.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, fragmentTag).commit();
            }
        }

        Analytics.getInstance().trackAddCreditCardScreen(businessCard);
        findViewById(R.id.actionbar_done).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Null when the card-entry fragment is not in the fragment manager, in which case
                // the click does nothing.
                AddCreditCardNativeBase nativeBase = findNativeBase();
                if (nativeBase != null) {
                    nativeBase.saveCard(businessCard);
                }
            }
        });
    }

    @Override
    public void onContentCreated() {

    }

    @Override
    public void scanCard() {

        Analytics.getInstance().trackScanCardClicked();
        // With camera permission granted, card.io is launched under request code 4, which
        // onActivityResult matches; the extras hide its logo, keep the app theme, skip its
        // confirmation and manual entry screens and require an expiry date.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            final Intent scanIntent = new Intent(this, CardIOActivity.class)
                    .putExtra("io.card.payment.hideLogo", true)
                    .putExtra("io.card.payment.keepApplicationTheme", true)
                    .putExtra("io.card.payment.suppressConfirmation", true)
                    .putExtra("io.card.payment.suppressManual", true)
                    .putExtra("io.card.payment.requireExpiry", true);
            startActivityForResult(scanIntent, 4);
        } else {
            Analytics.getInstance().trackCameraPermissionRequested();
            // When the platform says a rationale should be shown, the dialog explains it and
            // requests the permission only after the positive button; otherwise the request, code
            // 10, is made at once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                DialogHelper.showDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice_positive), getString(R.string.Permission_ScanCreditCardRationale), getString(R.string.general_pop_up_dialog_btn_ok), getString(R.string.general_pop_up_dialog_btn_cancel), this)
                        .setDialogListener(new DialogButtonsListener() {
                            @Override
                            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                                dialog.dismiss();
                                ActivityCompat.requestPermissions(AddCreditCardActivity.this,
                                        new String[]{Manifest.permission.CAMERA}, 10);
                            }

                            @Override
                            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                                dialog.dismiss();
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 10);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request code 4 is handled; other codes go to super alone.
        if (requestCode == 4) {
            // A cancel is tracked together with originSource; any other result code without a scan
            // result in the data counts as a failed scan.
            if (resultCode != RESULT_CANCELED) {
                if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                    // The user successfully scanned a card.
                    Analytics.getInstance().trackScanCardResult(true);
                    io.card.payment.CreditCard scanResult = (io.card.payment.CreditCard) data.getParcelableExtra("io.card.payment.scanResult");
                    // The formatted number has spaces between digit groups; removing them gives
                    // plain digits, for example "1234 5678" becomes "12345678".
                    String number = scanResult.getFormattedCardNumber().replace(" ", "");
                    // Month and year stay 0 when the expiry is not valid, so in that case the form
                    // receives 0 and 0.
                    int month = 0;
                    int year = 0;
                    if (scanResult.isExpiryValid()) {
                        month = scanResult.expiryMonth;
                        year = scanResult.expiryYear;
                    }

                    // Scanned details are passed on only under the same provider check used in
                    // initActivity, and only if the card-entry fragment is present.
                    if ("zooz".equalsIgnoreCase(Settings.getInstance().getCreditCardManager().getCreditCardProvider())) {
                        AddCreditCardNativeBase nativeBase = findNativeBase();
                        if (nativeBase != null) {
                            nativeBase.setCardDetails(number, month, year);
                        }
                    }
                } else {
                    Analytics.getInstance().trackScanCardResult(false);
                }
            } else {
                Analytics.getInstance().trackScanCardCanceled(originSource);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 10: {
                // Each CAMERA entry is matched to its grant result by index; an empty array, as on
                // an interrupted request, does nothing.
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.CAMERA.equalsIgnoreCase(permissions[i])) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            // On grant, scanCard runs again, this time passes its permission
                            // check, and launches the scanner.
                            scanCard();
                        } else {
                            boolean should = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                            // No rationale after a denial means the system will not ask again, so
                            // the dialog offers the app settings through PermissionDeniedHandler;
                            // a denial that still allows a rationale shows nothing.
                            if (!should) {
                                DialogHelper.showDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice_positive), getString(R.string.Permission_ScanCreditCardDenyed), getString(R.string.drawer_item_settings), getString(R.string.general_pop_up_dialog_btn_cancel), this)
                                        .setDialogListener(new DialogButtonsListener() {
                                            @Override
                                            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                                                dialog.dismiss();
                                                PermissionDeniedHandler.INSTANCE.handle(AddCreditCardActivity.this);
                                            }

                                            @Override
                                            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
            }
        }

        // super is called for every request code, after the handling above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up posts its work to a new Handler so it runs after the menu event, hiding the
                // card number keyboard before the cancel result and finish; true is returned at
                // once to mark the item as consumed.
                new Handler().post(new Runnable() {
                    public void run() {

                        AddCreditCardNativeBase nativeBaseFragment = findNativeBase();
                        if (nativeBaseFragment != null) {
                            nativeBaseFragment.hideCardNumberKeyboard();
                        }
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
                // Handle the home/back button
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStop() {
        // Hides the card number keyboard whenever the screen stops, before the superclass handles
        // the stop.
        AddCreditCardNativeBase nativeBaseFragment = findNativeBase();
        if (nativeBaseFragment != null) {
            nativeBaseFragment.hideCardNumberKeyboard();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back closes the fragment's dialog first, then an open drawer sheet, and only then
        // cancels the screen; super.onBackPressed is never called.
        AddCreditCardNativeBase nativeBaseFragment = findNativeBase();
        if (nativeBaseFragment != null && nativeBaseFragment.isDialogShowing()) {
            nativeBaseFragment.dismissDialog();
        } else if (getDrawerPopupData() != null) {
            dismissDrawerSheet();
        } else {
            cancelAndFinish();
        }
    }

    public void onAddCardCanceled() {
        // Returns the same cancel result as Back and Up.
        cancelAndFinish();
    }

    /** The form's retry after an answer (AddCreditCardNativeBase.retry): the progress shown by showLoading ends. */
    @Override
    public void reload() {
        hideProgress();
    }

    /** The auto tip page turns the Up arrow off while the choice is made (as showAutoTipSelection does). */
    @Override
    public void setBackEnabled(boolean enabled) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    /**
     * Cancels without a data intent, so the caller receives no card id.
     */
    public final void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @NonNull
    public final Fragment getZoozFragment() {

        // Sets fragmentTag as a side effect; a fragment already under that tag, as after activity
        // recreation, is reused instead of being replaced by a new one.
        fragmentTag = AddCreditCardWithPMOSByZooz.getTAG();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = new AddCreditCardWithPMOSByZooz();
        }
        return fragment;
    }

    public final AddCreditCardNativeBase findNativeBase() {
        // Always searches under the card-entry fragment's tag and returns null when nothing is
        // there, as on the auto tip path.
        return (AddCreditCardNativeBase) getSupportFragmentManager().findFragmentByTag(AddCreditCardWithPMOSByZooz.getTAG());
    }

    public final int getTitleResource() {

        // ECC takes precedence over the region: when it is enabled, the title depends only on
        // businessCard; otherwise a UK setup gets AddCreditCard_Title_uk and any other setup gets
        // AddCreditCard_Title.
        if (Settings.getInstance().isEccEnabled()) {
            return businessCard ? R.string.AddCreditCard_Title_Ecc_Business : R.string.AddCreditCard_Title_Ecc_Private;
        }

        return ApplicationSettings.getInstance().isUk() ? R.string.AddCreditCard_Title_uk : R.string.AddCreditCard_Title;
    }
}
