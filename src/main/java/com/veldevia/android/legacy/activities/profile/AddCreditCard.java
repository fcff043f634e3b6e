/*
 * Runs the add-card screen. initActivity marks the window secure, sets up the toolbar and reads
 * business mode and origin source from the intent. It then either jumps to the auto-tip page for
 * an existing autopay user or, for the zooz provider only, places the card form fragment in
 * R.id.container. Fragments call back to toggle the Done button, start a scan or report an added
 * card, and scanning checks the camera permission, starts card.io with request code 4 and copies
 * the result into the form. Every added card ends in finishWithCardId, which sets the result,
 * finishes and may open a follow-up screen.
 */
package com.veldevia.android.legacy.activities.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import io.card.payment.CardIOActivity;

import unnamed.PermissionDeniedHandler;
import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.AddCreditCardCallback;
import unnamed.ISelectAutoTip;
import unnamed.DialogActionListener;
import unnamed.DialogHelper;

public class AddCreditCard extends LegacyBaseMapActivity implements AddCreditCardCallback, ISelectAutoTip
{



//<editor-fold desc="Members">
    public static final int REQUEST_CAMERA_PERMISSION = 10;
    /**
     * Set only by onAutoPayCardAdded and read only by onAutoPayActivated, which hands it to
     * onCardAdded.
     */
    public com.veldevia.android.legacy.model.CreditCard creditCard;
    public Toolbar toolbar;

    // A string that identifies the selected fragment. It's set by getOrCreateCardFragment().
    public String fragmentTag;

    //The origin source string of AddCreditCard activity used by analytics
    public String originSource;
    /**
     * Created in initActivity before onAutoPayCardAdded may post to it.
     */
    public Handler handler;

    //boolean will be set to TRUE if this card is intended to be for business.
    public boolean businessMode = false;
//</editor-fold>


//<editor-fold desc="CreditCardSelectionListener/CreditCardFormListener Interface">
    public void onCancelRequested() {
        // Same outcome as cancelAndFinish: RESULT_CANCELED with no data, then the activity closes.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCardAdded(CreditCard creditCard)
    {
        Analytics.getInstance().trackCardAdded();
        // Both branches finish through finishWithCardId; the outstanding balance only decides
        // whether the new card may become the default.
        if (Settings.getInstance().hasOutstandingBalance()) {
            finishWithCardId(creditCard.getId());
        } else {
            // Without an outstanding balance, the first card added becomes the default. An existing default is
            // left unchanged.
            if (!AppConfig.getInstance().hasDefaultCreditCard()) {
                AppConfig.getInstance().setDefaultCreditCard(creditCard.getId(), creditCard.getDisplayName());
            }
            finishWithCardId(creditCard.getId());
        }
        // Runs after finishWithCardId has called finish(), which only schedules the close, so this
        // second tracking call still fires; it reads the user id and the current ride's division
        // id from Settings.
        Analytics.getInstance().trackCardAdded(Settings.getInstance().getUserId(), Settings.getInstance().getCurrentRide().getDivision().getId());
    }

    public void onAutoPayCardAdded(final com.veldevia.android.legacy.model.CreditCard creditCard)
    {
        // Stored so a later onAutoPayActivated can pass this card to onCardAdded.
        this.creditCard = creditCard;

        // Posted rather than run inline, so the fragment swap happens on a later pass of the main
        // loop, after the caller returns.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Fragment autoTipFrag = getSupportFragmentManager().findFragmentByTag(SelectAutoTip.TAG);

                // Reuses a SelectAutoTip already registered under its tag, so repeated calls never
                // stack a second copy.
                if ( autoTipFrag == null ) {
                    autoTipFrag = new SelectAutoTip();
                }
                // The auto-tip page receives the activity's intent extras as its arguments.
                autoTipFrag.setArguments(getIntent().getExtras());

                // commitAllowingStateLoss does not throw if the posted runnable runs after the
                // activity state was saved, where commit() would; the swap may then be lost on
                // restore.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, autoTipFrag, SelectAutoTip.TAG).commitAllowingStateLoss();

                // Up is hidden while the auto-tip page is shown, and onBackPressed likewise does
                // nothing while a SelectAutoTip fragment is found.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setTitle(R.string.AutoPay_CreditCardAddedSuccess_title);
            }
        });
    }

    @Override
    public void onAutoPayActivated()
    {
        // Activating autopay finishes the same way as a plain card addition, using the card kept
        // from onAutoPayCardAdded.
        onCardAdded(creditCard);
    }

    @Override
    public void scanCard()
    {
        Analytics.getInstance().trackScanCardClicked();
        // With the permission granted the scan starts at once; otherwise the request goes through
        // onRequestPermissionsResult, which calls scanCard again on success.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            final Intent scanIntent = new Intent(this, CardIOActivity.class);
            scanIntent.putExtra("io.card.payment.hideLogo", true);
            scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);
            scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
            scanIntent.putExtra("io.card.payment.suppressManual", true);
            scanIntent.putExtra("io.card.payment.requireExpiry", true);
            // Request code 4 is matched in onActivityResult to read the scan.
            startActivityForResult(scanIntent, 4);
        } else {
            Analytics.getInstance().trackCameraPermissionMissing();
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) { // user denied the permission before: explain why we need it.
                // Display UI and wait for user interaction
                DialogHelper.showDialog(getSupportFragmentManager(), new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        getString(R.string.Permission_ScanCreditCardRationale),
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        getString(R.string.general_pop_up_dialog_btn_cancel),
                        AddCreditCard.this).setCallback(new DialogActionListener() {
                    @Override
                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle fragDialog) {
                        // When user clicks ok on the explanation pop up, ask for the camera permission again.
                        fragDialog.dismiss();
                        // The answer comes back to onRequestPermissionsResult under
                        // REQUEST_CAMERA_PERMISSION (10).
                        ActivityCompat.requestPermissions(AddCreditCard.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    }

                    @Override
                    public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle fragDialog) {
                        fragDialog.dismiss();
                    }
                });

            } else {
                // Reached on the first request or after the user chose not to be asked again; in
                // the latter case the system denies at once and onRequestPermissionsResult offers
                // the settings dialog.
                ActivityCompat.requestPermissions(AddCreditCard.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        }
    }

    @Override
    public void setToolbarVisible(boolean visible)
    {
        // GONE also frees the view's space in the toolbar layout, unlike INVISIBLE.
        TextView done = (TextView) findViewById(R.id.actionbar_done);
        done.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSaveEnabled(Boolean isEnabled)
    {
        // isEnabled is a boxed Boolean that is unboxed here, so callers must pass a non-null
        // value; the colour and the enabled state of the Done view always change together.
        if ( isEnabled ) {
            ((TextView) findViewById(R.id.actionbar_done)).setTextColor(ContextCompat.getColor(getBaseContext(), R.color.guid_c9));
            ((TextView) findViewById(R.id.actionbar_done)).setEnabled(true);
        }
        else {
            ((TextView) findViewById(R.id.actionbar_done)).setTextColor(ContextCompat.getColor(getBaseContext(), R.color.guid_c4));
            ((TextView) findViewById(R.id.actionbar_done)).setEnabled(false);
        }
    }
//</editor-fold>


//<editor-fold desc="Activity Override">
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first for every request code, so other results still reach the base activity.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            // Any result code other than RESULT_CANCELED is treated as a finished scan and then
            // checked for the scan extra.
            if (resultCode == RESULT_CANCELED) {
                // User cancelled the card scanning.
                Analytics.getInstance().trackScanCancelled(originSource);
            } else {
                if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                    Analytics.getInstance().trackScanResult(true);
                    io.card.payment.CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
                    // Spaces are stripped from the formatted number, so "1234 5678 9012 3456"
                    // becomes "1234567890123456".
                    String cardNumber = scanResult.getFormattedCardNumber().replace(" ", "");

                    // Month and year stay 0 when card.io reports an invalid expiry, and the form
                    // then receives 0 and 0.
                    int expMonth = 0;
                    int expYear = 0;
                    if (scanResult.isExpiryValid()) {
                        expMonth = scanResult.expiryMonth;
                        expYear = scanResult.expiryYear;
                    }

                    // Only the zooz provider has a card form fragment, matching the check in
                    // initActivity; with any other provider the scan result is dropped after
                    // tracking.
                    if ("zooz".equalsIgnoreCase(Settings.getInstance().getCreditCardManager().getCreditCardProvider())) {
                        com.veldevia.android.legacy.fragments.addcreditcard.AddCreditCardNativeBase creditCardData = findCardFragment();
                        // Null when no fragment with the form's tag is attached, and the scanned
                        // details are then discarded.
                        if (creditCardData != null) {
                            creditCardData.setCardDetails(cardNumber, expMonth, expYear);
                        }
                    }
                } else {
                    Analytics.getInstance().trackScanResult(false);
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Received permission result for camera permission.
            for (int i = 0; i < permissions.length; i++) {

                if (Manifest.permission.CAMERA.equalsIgnoreCase(permissions[i])) {

                    // scanCard now passes its permission check and opens card.io.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // Camera permission has been granted. Start the card scan.
                        scanCard();
                    } else {
                        // Permission request was denied.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {//meant user clicked on DONT ASK AGAIN

                            // The positive button, labelled with the settings text, hands the
                            // activity to PermissionDeniedHandler; when the rationale would still
                            // show, a denial shows nothing.
                            DialogHelper.showDialog(getSupportFragmentManager(), new Handler(),
                                    getString(R.string.general_pop_up_dialog_title_notice),
                                    getString(R.string.Permission_ScanCreditCardDenyed),
                                    getString(R.string.drawer_item_settings),
                                    getString(R.string.general_pop_up_dialog_btn_cancel),
                                    AddCreditCard.this).setCallback(new DialogActionListener() {
                                @Override
                                public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle fragDialog) {
                                    fragDialog.dismiss();
                                    PermissionDeniedHandler.INSTANCE.handle(AddCreditCard.this);
                                }

                                @Override
                                public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle fragDialog) {
                                    fragDialog.dismiss();
                                }
                            });
                        }
                    }


                }
            }
        }
        // super receives every permission result, after the camera handling above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ( item.getItemId() ) {
            case android.R.id.home:
                // Hiding the keyboard, setting the result and finishing are posted, so they run
                // after this method has returned true.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        com.veldevia.android.legacy.fragments.addcreditcard.AddCreditCardNativeBase cardData = getCardFragmentOf(AddCreditCard.this);
                        if (cardData != null) {
                            cardData.hideCardNumberKeyboard();
                        }

                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Back is checked in order: a dialog open in the card form is closed, else an open drawer
        // sheet is dismissed, else the activity cancels, except while SelectAutoTip is present,
        // when back does nothing.
        com.veldevia.android.legacy.fragments.addcreditcard.AddCreditCardNativeBase cardData = findCardFragment();
        if ( cardData != null && cardData.isDialogShowing() ) {
            cardData.dismissDialog();
        }

        else if (getDrawerPopupData() != null) {
            dismissDrawerSheet();
        }
        else if (getSupportFragmentManager().findFragmentByTag(SelectAutoTip.TAG) == null) {
            cancelAndFinish();
        }
    }

    @Override
    public void initActivity(Bundle savedInstanceState)
    {
        // Keep card details out of screenshots and the recent apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.add_credit_card_activity);

        toolbar = (Toolbar)findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));

        // Read before setTitle below, because getTitleRes depends on businessMode.
        businessMode = getIntent().getBooleanExtra("PARAM_ADD_BUSINESS_CREDIT_CARD", false);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getTitleRes());

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("PARAM_ORIGIN_SOURCE")) {
            // originSource stays null without this extra, and "Menu".equalsIgnoreCase(null) in
            // finishWithCardId is then false.
            originSource = getIntent().getExtras().getString("PARAM_ORIGIN_SOURCE");
        }

        // Must exist before the autopay branch below, which posts to it through
        // onAutoPayCardAdded.
        this.handler = new Handler();

        // An existing autopay user skips the form and goes to the auto-tip page with the selected
        // card; the early return also skips the add-card tracking and the Done listener.
        if ( getIntent().hasExtra("PARAM_AUTOPAY_EXIST_USER")) {

            onAutoPayCardAdded(Settings.getInstance().getCreditCardManager().getSelectedCard(false));
            return;
        }

        // The card form fragment is only added for the zooz provider.
        if ("zooz".equalsIgnoreCase(Settings.getInstance().getCreditCardManager().getCreditCardProvider())) {
            // Sets fragmentTag as a side effect, which the replace call needs, so this call must
            // come first.
            Fragment addCreditFrag = getOrCreateCardFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, addCreditFrag, fragmentTag)
                    .commit();
        }

        Analytics.getInstance().trackAddCardShown(businessMode);

        // Click on "Done" button submits the card form fragment.
        findViewById(R.id.actionbar_done).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Null when the provider is not zooz, and the click then does nothing; otherwise
               // the form submits with the business flag.
               com.veldevia.android.legacy.fragments.addcreditcard.AddCreditCardNativeBase creditCard = getCardFragmentOf(AddCreditCard.this);
               if (creditCard != null)
                   creditCard.submitCard(isBusinessOf(AddCreditCard.this));
           }
       });
    }

    @Override
    public void onStop() {
        // Hides the card number keyboard whenever the screen stops, provided the form is attached.
        com.veldevia.android.legacy.fragments.addcreditcard.AddCreditCardNativeBase cardData = findCardFragment();
        if ( cardData != null ) {
            cardData.hideCardNumberKeyboard();
        }

        super.onStop();
    }
//</editor-fold>


//<editor-fold desc="Private Methods">

    /*
     Business eCC cards get their own title, so the toolbar shows whether a business or a private card is being added.
     */
    public final int getTitleRes()
    {
        // Example: with eCC off and isUk() true, res becomes AddCreditCard_Title_uk; with eCC on,
        // businessMode picks the business or the private title.
        int res = 0;

        if ( Settings.getInstance().isEccEnabled() ) {
            res = businessMode ? R.string.AddCreditCard_Title_Ecc_Business :
                    R.string.AddCreditCard_Title_Ecc_Private;
        }
        else {
            res = ApplicationSettings.getInstance().isUk() ?
                    R.string.AddCreditCard_Title_uk : R.string.AddCreditCard_Title;
        }

        return res;
    }

    public final void cancelAndFinish()
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    public final void finishWithCardId(String cardId) {
        // Only the last branch stores the card id as PARAM_CREDITCARDS_ID; the list return opens
        // PaymentSettingsActivity only when originSource equals "Menu" ignoring case, and the
        // pay-by flag opens PayWithGettActivity.
        if (getIntent().hasExtra("return_to_creditcard_list")) {
            if ("Menu".equalsIgnoreCase(originSource)) {
                startActivity(new Intent(this, PaymentSettingsActivity.class));
            }
        } else if (getIntent().hasExtra("return_to_pay_by_gettaxi")) {
            startActivity(new Intent(this, PayWithGettActivity.class));
        } else {
            getIntent().putExtra("PARAM_CREDITCARDS_ID", cardId);
        }

        // Every path returns the activity's own intent, with all its original extras, as the
        // RESULT_OK data.
        getIntent().putExtra("PARAM_SHOULD_CALL_AVAILABLE_DIVISIONS", true);
        setResult(RESULT_OK, getIntent());
        finish();

        // Runs after finish(). The outstanding balance screen opens unless PARAM_PREVENT_OB_SCREEN is set or the
        // business flow is active.
        if (Settings.getInstance().hasOutstandingBalance() == true && !getIntent().getBooleanExtra("PARAM_PREVENT_OB_SCREEN", false)) {

            if(Settings.getInstance().isBusinessMode() == true)
            {
                return;
            }
            openOutstandingBalance();
        }
    }

    @NonNull
    public final Fragment getOrCreateCardFragment()
    {
        Fragment addCreditFrag;
        // fragmentTag is set here and read by the replace call in initActivity.
        fragmentTag = AddCreditCardWithPMOSByZooz.getTAG();
        // An instance the fragment manager already holds under this tag is reused instead of
        // creating a new one.
        addCreditFrag = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (addCreditFrag == null) {
            addCreditFrag = new com.veldevia.android.legacy.fragments.addcreditcard.AddCreditCardWithPMOSByZooz();
        }
        return addCreditFrag;
    }

    public final com.veldevia.android.legacy.fragments.addcreditcard.AddCreditCardNativeBase findCardFragment()
    {
        // Uses the same tag as getOrCreateCardFragment; returns null when that fragment is not
        // attached, and the cast expects an AddCreditCardNativeBase.
        return (com.veldevia.android.legacy.fragments.addcreditcard.AddCreditCardNativeBase) getSupportFragmentManager().findFragmentByTag(com.veldevia.android.legacy.fragments.addcreditcard.AddCreditCardWithPMOSByZooz.getTAG());
    }

    /**
     * Static accessors used by the anonymous listeners in this class.
     */
    public static AddCreditCardNativeBase getCardFragmentOf(AddCreditCard activity) {
        return activity.findCardFragment();
    }

    public static boolean isBusinessOf(AddCreditCard activity) {
        return activity.businessMode;
    }

    /** The form's retry after an answer (AddCreditCardNativeBase.retry): the progress shown by showLoading ends. */
    @Override
    public void reload() {
        hideProgress();
    }

    /** The auto tip page turns the Up arrow off while the choice is made (as onAutoPayCardAdded does). */
    @Override
    public void setBackEnabled(boolean enabled) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    public void onDismissed() {

    }

//</editor-fold>
}
