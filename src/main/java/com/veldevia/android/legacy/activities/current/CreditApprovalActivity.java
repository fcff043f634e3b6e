/*
 * Shows a ride's payment breakdown and the user's saved cards, and lets the user accept the charge
 * with a chosen card and tip or reject it. Each resume loads payment details from the server,
 * retrying once a second until a nonzero fare arrives or the retries run out, then builds the
 * screen. The summary table, card list and tip selector are rebuilt from the shared payment and
 * the selected card ids whenever the tip or card changes. Accepting only sends the request and
 * sets a flag; the screen closes when a later ride status update reports a final payment status.
 */
package com.veldevia.android.legacy.activities.current;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.model.BasicField;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.model.ExtraField;
import com.veldevia.android.legacy.model.Payment;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import unnamed.AcceptPaymentCallback;
import unnamed.AppConfig;
import unnamed.ActivityNavigator;
import unnamed.AnalyticsTracker;
import unnamed.CardDialogListener;
import unnamed.DialogHelper;
import unnamed.GeoUtils;
import unnamed.TaskResult;
import unnamed.TaskCallback;
import unnamed.RejectPaymentCallback;
import unnamed.RideDebugInfo;
import unnamed.CardTextFormatter;
import unnamed.PhoneDialer;
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity;
import unnamed.SessionManager;

/**
 * Activity that displays credit card waiting for approval and acceptance or
 * rejection of total payment amount
 */
public class CreditApprovalActivity extends LegacyBaseMapActivity {
    /**
     * Shared inflater used by every row builder below; created in initContent, so rows can only be
     * built after it runs.
     */
    public LayoutInflater inflater;

    // Form controls
    public Payment payment;
    /**
     * Running counter for generated row view ids; each label or value takes the next multiple of
     * 10000, e.g. the first row gets 10000 and 20000.
     */
    public int viewIdCounter;
    /**
     * "-1" means no card is chosen; acceptPayment refuses an instant payment while the card id for
     * the ride's type is still "-1".
     */
    public String selectedPrivateCardId = "-1";
    public String selectedBusinessCardId = "-1";
    /**
     * Set once the accept request succeeds, so that a later status 7 update finishes the screen
     * even when no payment is loaded.
     */
    public boolean pendingFinish = false;
    public Toolbar toolbar;
    /**
     * Notice dialog from showErrorNotice; held so a second error does not stack another dialog and
     * so a successful reload can dismiss it.
     */
    public GeneralFragmentDialog dialogFragment;
    /**
     * Fetches left before the screen is shown even with a zero fare; reset to 5 after each success
     * or error.
     */
    public int retryCount = 5;
    /**
     * Ensures the ride is reported to analytics only on the first fetch, not on every retry or
     * resume.
     */
    public boolean rideSent;

    /**
     * Guards completeActivity so it starts the next screen or sets the result only once; cleared
     * again when an accept request fails.
     */
    public boolean activityDone;
    public AlertDialog loadingDialog;

    /**
     * Marks that the payment came from saved state, so the next onResume reads the ride from
     * AppConfig instead of getCurrentRide.
     */
    public boolean restoredFromState;

    /**
     * Saved default card ids from AppConfig replace the "-1" defaults, and ids from saved state
     * then override both. The card-id keys must match those written in onSaveInstanceState.
     */
    @Override
    public void initContent(Bundle savedInstanceState) {
        inflater = LayoutInflater.from(this);
        if (AppConfig.getInstance().getPrivateCardId() != null) {
            selectedPrivateCardId = AppConfig.getInstance().getPrivateCardId();
        }

        if (AppConfig.getInstance().getBusinessCardId() != null) {
            selectedBusinessCardId = AppConfig.getInstance().getBusinessCardId();
        }

        // Restore payment record
        if (savedInstanceState != null && savedInstanceState.containsKey("_payment")) {
            this.payment = (Payment) savedInstanceState.getSerializable("_payment");
            restoredFromState = true;
            selectedPrivateCardId = savedInstanceState.getString("_selectedPrivateCard");
            selectedBusinessCardId = savedInstanceState.getString("_selectedBusinessCard");
        }
        activityDone = false;
    }

    public boolean canNavigateBack() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        final boolean wasRestored = restoredFromState;
        // After a restore the ride is taken from AppConfig and cached there again; the flag is
        // cleared so later resumes use getCurrentRide.
        if (restoredFromState) {
            restoredFromState = false;
            currentRide = AppConfig.getInstance().getCurrentRide();
            AppConfig.getInstance().setCachedRide(currentRide);
        } else {
            currentRide = getCurrentRide();
        }
        // A missing ride is only logged: the message names the source that returned null and
        // describes the ride held by the other source, and the fetch still runs with order id 0.
        if (currentRide == null) {
            FirebaseCrashlytics.getInstance().log(wasRestored ? "AppProfile ride is null" : "RideService ride is null");
            FirebaseCrashlytics.getInstance().log(wasRestored ? "RideService - " + RideDebugInfo.describe(getCurrentRide())
                    : "AppProfile - " + RideDebugInfo.describe(AppConfig.getInstance().getCurrentRide()));
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("mRide was null before loadPaymentDetails"));
        }

        fetchPaymentDetails();
    }


    @Override
    public void onRideUpdated(Ride ride) {
    }

    /**
     * Statuses 6 and 8 close the screen with the status as the result. Status 7 completes the
     * activity once a payment is loaded, or once an accept has succeeded, and marks the ride paid.
     * Status 3 reloads the payment details. Any other value is ignored.
     */
    public void onRideStatusChanged(Ride ride) {
        int status = ride.getPaymentStatus();
        if (status == 6) {
            hideProgressDialog();
            Intent result = new Intent();
            result.putExtra("PARAM_PAYMENT", status);
            setResult(RESULT_OK, result);
            finish();
        } else if (status == 8) {
            hideProgressDialog();
            Intent result = new Intent();
            result.putExtra("PARAM_PAYMENT", status);
            setResult(RESULT_OK, result);
            finish();
        } else if (status == 7) {
            // The card saved as the default must match the ride's type, so business rides use the
            // business selection.
            final String cardId;
            if (ride.isBusiness()) {
                cardId = selectedBusinessCardId;
            } else {
                cardId = selectedPrivateCardId;
            }
            if (payment != null) {
                AppConfig.getInstance().setDefaultCardId(cardId);

                // The chosen tip becomes the local default only when tips are not set by the
                // server, matching calculateTipAmount's first branch.
                if (!AppConfig.getInstance().isTipFromServer()) {
                    AppConfig.getInstance().setDefaultTip(payment.getTip().floatValue());
                }

                completeActivity();
                hideProgressDialog();
            } else if (pendingFinish) {
                completeActivity();
            }
            if (this.currentRide != null && this.currentRide.getOrderId() > 0) {
                this.currentRide.setPaid(true);
            }
        } else if (status == 3) {
            fetchPaymentDetails();
        }
    }

    /**
     * Method is invoked when the ride param changed
     */
    public void onRideChanged(Ride aRide) {
    }

    public void dismissProgress() {
        hideProgressDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_call_cc, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The toolbar Up button goes through handleBackPress; when that reports it handled the press,
     * the menu event is not passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                if (handleBackPress()) {
                    return false;
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calculates the tip amount for the current active ride.
     *
     * @return float value that's the equivalent of the tip amount
     * for the current active ride
     */
    public final float calculateTipAmount() {
        if (currentRide != null && currentRide.getRideCarClass().isTipEnabled()) {
            if (!AppConfig.getInstance().isTipFromServer()) {
                if (AppConfig.getInstance().getDefaultTip() != -1) {
                    return AppConfig.getInstance().getDefaultTip();
                }

                return Integer.valueOf((Settings.getUserSettings().getTipOptions().get(0)).intValue());
            }

            if (currentRide.getAutoTip() != -1) {
                return currentRide.getAutoTip();
            }

            if (Settings.getInstance().getDefaultTipPercent() != -1) {
                return Settings.getInstance().getDefaultTipPercent();
            }

            return Integer.valueOf((Settings.getUserSettings().getTipOptions().get(0)).intValue());
        }

        return payment.getTip();
    }

    /**
     * Retrieves the Payment Details from the server if application not yet
     * retrieved it or displays the screen for payment if available.
     */
    public final void fetchPaymentDetails() {
        // Report the ride only once
        if (!rideSent) {
            AnalyticsTracker.getInstance().trackRide(currentRide);
            rideSent = true;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        showProgressDialog("loadPaymentDetails");

        TaskCallback executor = new TaskCallback() {

            @Override
            public void onPostExecute(TaskResult loaderResult) {
                if (loaderResult != null && loaderResult.getError() == null) {
                    Payment payment = (Payment) loaderResult.getData();

                    // Show the screen once the meter amount is known or the retries are used up
                    if ((payment.getFarePrice() != null && payment.getFarePrice().getAmount() != 0.0) || retryCount <= 0) {
                        // Ensure the loading notice is removed before we present the
                        // credit card approval screen
                        retryCount = 5;
                        hideProgressDialog();

                        // Retrieve the content view for the payment activity
                        setContentView(R.layout.credicard_approve);

                        // Set up the action bar
                        toolbar = findViewById(R.id.toolbar);
                        setSupportActionBar(toolbar);
                        toolbar.bringToFront();

                        // On a reload the new payment replaces the old one, but the tip already on
                        // screen is carried over so the user's choice survives. On the first load
                        // the tip comes from calculateTipAmount.
                        if (CreditApprovalActivity.this.payment != null) {
                            // save current tip amount
                            float tipAmount = CreditApprovalActivity.this.payment.getTip();
                            CreditApprovalActivity.this.payment = payment;
                            CreditApprovalActivity.this.payment.setTip(tipAmount);
                        } else {
                            CreditApprovalActivity.this.payment = payment;

                            // Assign initial tip amount
                            CreditApprovalActivity.this.payment.setTip(calculateTipAmount());
                        }

                        // Show payment data
                        CreditApprovalActivity.this.showPaymentScreen(CreditApprovalActivity.this.payment);

                        // The manager's card list is replaced with the server's cards, because
                        // acceptPayment and the card row clicks look cards up there by id.
                        Settings.getInstance().getCreditCardManager().setCreditCardsList(payment.getCards());
                        AppConfig.getInstance().save();

                        // A status update that arrived before the payment loaded is replayed here;
                        // status 3 is skipped because it would only start another fetch.
                        if (currentRide != null && currentRide.getOrderId() > 0 && currentRide.getPaymentStatus() != 3) {
                            onRideStatusChanged(currentRide);
                        }

                        if (dialogFragment != null)
                            dialogFragment.dismiss();

                    } else {
                        // A zero fare with retries left schedules another fetch one second later
                        // on the main thread's handler.
                        retryCount--;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchPaymentDetails();
                            }
                        }, 1000);
                    }
                } else {
                    // Cancelled loads are ignored without a notice; other failures reset the retry
                    // count and offer a retry dialog.
                    if (loaderResult != null && !loaderResult.isCancelled()) {
                        hideProgressDialog();
                        retryCount = 5;
                        showErrorNotice();
                    }
                }
            }
        };

        Bundle params = new Bundle();
        params.putString("phone", ApplicationSettings.getInstance().getUserPhone());
        params.putLong("orderId", currentRide != null ? currentRide.getOrderId() : 0);
        PhoneDialer.requestPaymentDetails(executor, params);
    }

    /**
     * Completes the activity for the ride
     */
    public final void completeActivity() {
        if (!activityDone) {
            activityDone = true;

            if (payment != null && !payment.isVerification()) {
                // show summary of ride for instant payment
                Intent intent = new Intent(this, RideSummaryActivity.class);
                intent.putExtra("PARAM_PAYMENT", payment);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("PARAM_ACTIVITY_DONE", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Initiates the process of accepting payment.
     */
    public final void acceptPayment() {
        // The card is chosen by ride type; with no ride the private selection is used.
        final String cardId;
        if (currentRide != null && currentRide.isBusiness()) {
            cardId = selectedBusinessCardId;
        } else {
            cardId = selectedPrivateCardId;
        }

        // An expired card stops the accept with a notice. The wording names the card when the user
        // has more than one card of that type and uses a single-card message otherwise.
        if (Settings.getInstance().getCreditCardManager()
                .isExpired(Settings.getInstance().getCreditCardManager().findCard(cardId))) {
            CreditCard creditCard = Settings.getInstance().getCreditCardManager()
                    .findCard(cardId);

            DialogHelper.showDialog(getSupportFragmentManager(), new Handler(),
                    null, (Settings.getInstance().getCreditCardManager()
                            .getCards(currentRide != null && currentRide.isBusiness()).size() > 1 ? getString(
                            R.string.credit_card_expired_many_card,
                            creditCard.getDisplayName()) :
                            getString(R.string.credit_card_expired_one_card)),
                    getString(R.string.general_pop_up_dialog_btn_ok), null, this);
            return;
        }

        // Instant payment needs a selected card, otherwise show a notice
        if (!payment.isVerification()
                && cardId.equals("-1")) {
            DialogHelper.showToast(getBaseContext(), R.string.InstantPayment_SelectCard);
            return;
        }
        // Save selected card id as default card
        AppConfig.getInstance().setDefaultCardId(cardId);

        if (!AppConfig.getInstance().isTipFromServer()) {
            // save tip amount as default tip
            AppConfig.getInstance().setDefaultTip(payment.getTip().floatValue());
        }

        // The progress dialog stays up after a successful reply, because the screen closes only
        // when status 7 arrives through onRideStatusChanged.
        showProgressDialog("onAcceptPayment");

        AcceptPaymentCallback executor = new AcceptPaymentCallback() {

            @Override
            public void onPostExecute(TaskResult loaderResult) {
                if (loaderResult != null
                        && loaderResult.getError() == null) {

                    pendingFinish = true;
                } else {
                    if (loaderResult != null && !loaderResult.isCancelled()) {
                        // Make sure we reset the activity done flag
                        // allowing subsequent events back into the popup
                        activityDone = false;

                        // Error code 2 reloads the payment details
                        if (loaderResult.getError().getErrorCode() == 2) {
                            fetchPaymentDetails();
                        } else {
                            hideProgressDialog();

                            DialogHelper.showError(CreditApprovalActivity.this, loaderResult.getError().getMessage());

                            finish();
                        }
                    }
                }
            }
        };

        Bundle params = new Bundle();
        params.putString("phone", ApplicationSettings.getInstance().getUserPhone());
        // The order id is sent as an int in this request, while fetchPaymentDetails sends it as a
        // long.
        params.putInt("orderId", currentRide != null ? (int) currentRide.getOrderId() : 0);
        params.putString("cardId", cardId);
        params.putString("tx", payment.getTransactionId());
        params.putFloat("tips", payment.getTip());
        ActivityNavigator.execute(executor, params);
    }

    /**
     * Initiated the process of rejecting payment.
     */
    public final void rejectPayment() {
        if (currentRide == null) {
            return;
        }

        showProgressDialog("onRejectPayment");

        RejectPaymentCallback executor = new RejectPaymentCallback() {

            @Override
            public void onPostExecute(TaskResult aLoaderResult) {
                hideProgressDialog();
                if (aLoaderResult != null
                        && aLoaderResult.getError() == null) {
                    // Update the local ride status
                    currentRide.setPaymentStatus(4);
                    if (notifyRideServiceEnabled) {
                        AppConfig.getInstance().setCachedRide(currentRide);
                    }

                    finish();
                } else if (aLoaderResult != null && !aLoaderResult.isCancelled()) {
                    DialogHelper.showError(CreditApprovalActivity.this, aLoaderResult.getError().getMessage());
                }
            }
        };

        Bundle params = new Bundle();
        params.putString("phone", ApplicationSettings.getInstance().getUserPhone());
        params.putInt("orderId", (int) currentRide.getOrderId());
        ActivityNavigator.execute(executor, params);
    }

    /**
     * Skips the notice when one is already showing or the activity is no longer active. The
     * positive button dismisses it and fetches again, while the negative button only dismisses it.
     */
    public final void showErrorNotice() {
        if (dialogFragment != null && dialogFragment.isVisible()) return;
        if (!isActivityActive()) return;

        dialogFragment =
                DialogHelper.showNoticeDialog(this.getSupportFragmentManager(), new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        getString(R.string.general_pop_up_dialog_body_error),
                        getString(R.string.general_pop_up_dialog_btn_ok), this);
        dialogFragment.setCallback(new CardDialogListener() {
            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialogFragment) {
                dialogFragment.dismiss();
            }

            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialogFragment) {
                dialogFragment.dismiss();
                fetchPaymentDetails();
            }
        });
    }

    /**
     * Needs the toolbar set up in fetchPaymentDetails, which runs setContentView before calling
     * this method. The title depends on verification mode, and both tables are rebuilt before the
     * buttons are wired.
     */
    public final void showPaymentScreen(Payment payment) {
        Settings settings = Settings.getInstance();

        // Set Screen to show different details
        // depending on verification mode
        if (payment.isVerification()) {
            toolbar.setTitle(R.string.PaymentConfirmation_Title);
        } else {
            toolbar.setTitle(R.string.InstantPayment_Title);
        }

        populateSummaryTable(payment, settings.getCurrencySymbol());
        populateCardList(payment);

        // Activate Reject / Cancel button
        Button reject = findViewById(R.id.btn_reject);

        reject.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                rejectPayment();
            }
        });

        // Activate Accept button
        Button accept = findViewById(R.id.btn_accept);

        accept.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                acceptPayment();
            }
        });
    }

    /**
     * Payment and card selections are stored under the keys initContent reads; the ride is stored
     * as well.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("_payment", payment);
        outState.putSerializable("_ride", currentRide);
        outState.putString("_selectedPrivateCard", selectedPrivateCardId);
        outState.putString("_selectedBusinessCard", selectedBusinessCardId);
    }

    /**
     * Left empty so the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1200 with RESULT_OK rebuilds the card list from the current payment.
        if (resultCode == RESULT_OK && requestCode == 1200) {
            // Refresh the card list
            populateCardList(payment);
        }
    }

    /**
     * Rebuilds the whole card list each time: existing rows are removed, one row and divider are
     * added per card, and an add-card row goes last. Clicking a card updates the selected id for
     * its type and calls this method again, so the checkmarks and selection are redrawn.
     */
    public final void populateCardList(Payment paymentData) {
        // Get the selection group and clear previous items
        LinearLayout selectionGroup = findViewById(R.id.cards_group);

        selectionGroup.removeAllViews();

        boolean isCardSelected = false;
        // Add a row for each card
        for (CreditCard card : paymentData.getCards()) {
            // Cards for which hasOutstandingBalance is true get a different name color and show
            // the img_ob icon.
            boolean isCardExpired = DialogHelper.hasOutstandingBalance(card);
            View row = inflater.inflate(R.layout.creditcard_list_item,
                    selectionGroup, false);

            View deleteIcon = row.findViewById(R.id.img_delete);

            deleteIcon.setVisibility(View.GONE);

            View deleteDivider = row.findViewById(R.id.delete_divider);

            deleteDivider.setVisibility(View.GONE);

            ImageView image = row.findViewById(R.id.image);

            image.setImageDrawable(card.getCardPaymentDrawable());

            TextView name = row.findViewById(R.id.text);
            TextView expiredText = row.findViewById(R.id.text_expired);

            name.setText(card.getDisplayName());
            if (isCardExpired) {
                name.setTextColor(getResources().getColor(R.color.guid_c18));
            } else {
                name.setTextColor(getResources().getColor(R.color.gray10));
            }

            View oBIcon = row.findViewById(R.id.img_ob);

            oBIcon.setVisibility(isCardExpired ? View.VISIBLE : View.GONE);

            // Expired cards are disabled and shown with the disabled drawable and expired notice.
            // An expiring-soon message takes precedence over the expired one in the text shown.
            boolean isPaymentSystemBlocked = Settings.getInstance().getCreditCardManager().isExpired(card);
            row.setEnabled(!isPaymentSystemBlocked);

            if (Settings.getInstance().getCreditCardManager().isExpiringSoon(card)) {
                expiredText.setVisibility(View.VISIBLE);
                expiredText.setText(CardTextFormatter.getExpiringSoonText(card));
            } else if (isPaymentSystemBlocked) {
                expiredText.setVisibility(View.VISIBLE);
                expiredText.setText(R.string.credit_card_expired_notice);
                name.setTextColor(getResources().getColor(R.color.guid_c15));

                image.setImageDrawable(card.getDisabledCardDrawable());
            } else {
                expiredText.setVisibility(View.GONE);
            }

            row.setBackgroundResource(R.drawable.list_selector);
            row.setClickable(true);

            // Check for default and select if found
            row.setTag(card.getId());
            String defaultCard = AppConfig.getInstance().getDefaultCardId(
                    card.isBusiness());

            // Mark the card that matches the saved default
            if (defaultCard.equalsIgnoreCase(card.getId())
                    && !isPaymentSystemBlocked) {
                row.findViewById(R.id.img_selected).setVisibility(View.VISIBLE);

                if (!card.isBusiness()) {
                    isCardSelected = true;
                }
            } else {
                row.findViewById(R.id.img_selected).setVisibility(View.GONE);
            }
            // Only private cards count toward isCardSelected, either as the saved default or as
            // the current private selection, and only when not expired.
            if (!card.isBusiness() && !isPaymentSystemBlocked
                    && card.getId().equalsIgnoreCase(selectedPrivateCardId)) {
                isCardSelected = true;
            }

            selectionGroup.addView(row);
            addDivider(selectionGroup);

            row.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    CreditCard card = Settings.getInstance().getCreditCardManager()
                            .findCard((String) v.getTag());

                    if (card.isBusiness()) {
                        selectedBusinessCardId = card.getId();
                    } else {
                        selectedPrivateCardId = card.getId();
                    }
                    populateCardList(payment);
                }
            });
        }

        // Auto select the first cards when no private card is selected
        if (!isCardSelected && paymentData.getCards().size() > 0) {
            for (int i = 0; i < paymentData.getCards().size(); i++) {
                CreditCard card = paymentData.getCards().get(i);

                if (!card.isBusiness()) {
                    selectedPrivateCardId = card.getId();
                    break;
                }
            }
            for (int i = 0; i < paymentData.getCards().size(); i++) {
                CreditCard card = paymentData.getCards().get(i);

                if (card.isBusiness()) {
                    selectedBusinessCardId = card.getId();
                    break;
                }
            }
        }

        // Add the add button
        View addButton = inflater.inflate(R.layout.creditcard_add_list_item,
                selectionGroup, false);

        addButton.setBackgroundResource(R.drawable.list_selector);
        addButton.setClickable(true);

        selectionGroup.addView(addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddCreditCardActivity.Launcher.launch(CreditApprovalActivity.this, "Transaction Approval Screen", null);
            }
        });
    }

    /**
     * Rows are added in this order: title, fare, extras, tip row, balance extra, a 5dp separator
     * and a bold total. The method is called again on each tip change, so it empties the table
     * first and scrolls back to the top.
     */
    public final void populateSummaryTable(Payment paymentData, String currencySymbol) {
        // Get the data group and empty it first
        TableLayout dataGroup = findViewById(R.id.summary_group);

        dataGroup.removeAllViews();

        // Add the title row
        View titleRow = inflater.inflate(R.layout.payment_summary_table_title,
                dataGroup, false);

        dataGroup.addView(titleRow);
        addDivider(dataGroup);

        // Add ride meter value item
        if (paymentData.getFarePrice() != null) {
            addTitleValueRow(dataGroup, paymentData.getFarePrice().getTitle(), null,
                    paymentData.getFarePrice().getValue(), false, false);
        }

        // Add extra field items
        List<ExtraField> extraFields = paymentData.getExtrasWithoutRestrictions();
        int size = 0;

        if (extraFields != null) {
            size = extraFields.size();
        }

        if (size > 0) {
            for (ExtraField extraField : extraFields) {
                // Each extra is converted using the current tip, so values that depend on the tip
                // follow the selected option.
                BasicField field = extraField.toBasicField(payment.getTip()
                        .floatValue());

                // Display different kind of fields
                // depending on the type
                if ("sub_total".equalsIgnoreCase(extraField.getType())) {
                    addTitleValueRow(dataGroup, field.getTitle(), field.getSubtitle(),
                            field.getValue(), false, true);
                } else if ("tips".equalsIgnoreCase(extraField.getType())) {
                    continue;
                } else {
                    addTitleValueRow(dataGroup, field.getTitle().trim(),
                            field.getSubtitle(), field.getValue(), false, false);
                }
            }
        }

        // Add tip item if enabled
        if (!paymentData.isVerification() && currentRide != null && currentRide
                .getRideCarClass().isTipEnabled()) {
            addTipRow(dataGroup, paymentData,
                    Settings.getUserSettings().getTipOptions(),
                    !paymentData.hasBalanceExtra());
        }

        // Add the footer field row without a divider
        if (paymentData.hasBalanceExtra()) {
            addTitleValueRow(dataGroup, paymentData.getBalanceExtra().getTitle(), null,
                    paymentData.getBalanceExtra().toBasicField(payment.getTip().floatValue()).getValue(), true, false);
        }

        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                        .getDisplayMetrics());
        LinearLayout separator = new LinearLayout(this);

        separator.setBackgroundResource(R.color.guid_c13);
        separator.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));
        dataGroup.addView(separator);

        // Add total row
        BasicField total = paymentData.getTotalField().toBasicField(payment.getTip());

        addBoldRow(dataGroup, total.getTitle(),
                paymentData.formatTotal(payment.getTip().floatValue()));

        // Scroll to the top of the content
        View scrollGroup = findViewById(R.id.scroll_group);

        scrollGroup.scrollTo(0, 0);
    }

    /**
     * Method creates a new List divider and adds to the scheme
     *
     * @param parent The parent view group to add the divider to
     */
    public final void addDivider(ViewGroup parent) {
        // A 1px full-width divider; the 5dp side margins are set afterwards on the same
        // LayoutParams object it already holds.
        LinearLayout divider = new LinearLayout(this);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);

        divider.setLayoutParams(dividerParams);
        divider.setBackgroundResource(R.color.divider);
        parent.addView(divider);

        int margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                        .getDisplayMetrics());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider
                .getLayoutParams();

        params.leftMargin = margin;
        params.rightMargin = margin;
    }

    /**
     * Builds one equal-width radio button per percentage option, using the percentage as the
     * button id so the checked id is the tip itself. The button whose percentage equals the
     * payment's tip is checked, e.g. tip 15.0 checks the "15%" button. Otherwise the first button
     * is checked and its value is written back as the tip.
     */
    public final void addTipRow(TableLayout dataGroup, Payment payment, List<Integer> tipOptions,
                           boolean enableSelector) {
        View row = inflater.inflate(R.layout.tips_tablerow,
                dataGroup, false);
        RadioGroup tipGroup = row.findViewById(R.id.tips_group);
        float defaultTip = payment.getTip();
        int buttonHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 35,
                getResources().getDisplayMetrics());
        boolean hadSelected = false;

        for (int i = 0; i < tipOptions.size(); i++) {
            int tipPercentage = tipOptions.get(i);
            RadioButton button = (RadioButton) inflater.inflate(
                    R.layout.tip_radiobutton, null);

            button.setButtonDrawable(null);
            button.setText(tipPercentage + "%");
            button.setId(tipPercentage);

            if (tipPercentage == defaultTip) {
                button.setChecked(true);
                hadSelected = true;
            }

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    0, buttonHeight, 1.0f);

            tipGroup.addView(button, params);

            // Extra separator between the buttons on API levels below 11
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                View separator = DialogHelper.createSeparator(this, buttonHeight - 5);
                tipGroup.addView(separator);
            }
        }

        if (!hadSelected) {
            // Automatically select first option if default not set
            RadioButton first = (RadioButton) tipGroup.getChildAt(0);

            first.setChecked(true);

            if (payment != null) {
                payment.setTip(first.getId());
            }
        }

        // Registered after the initial check, so only user changes trigger it. Each change stores
        // the new tip and rebuilds the whole summary table, this row included.
        tipGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                payment.setTip(checkedId);
                populateSummaryTable(payment, Settings.getUserSettings().getCurrencySymbol());
            }
        });

        dataGroup.addView(row);
        addDivider(dataGroup);
    }

    /**
     * Method adds an item to the table layout
     *
     * @param dataGroup       The table layout to add the row to
     * @param label           The row label
     * @param description     The row description
     * @param value           The value of the row
     * @param bold            True to leave out the divider after the row
     * @param boldDescription True to show the label highlighted in bold
     */
    public final void addTitleValueRow(TableLayout dataGroup, String label, String description, String value, boolean bold,
                                  boolean boldDescription) {
        // Create row and part references
        TableRow row = (TableRow) inflater.inflate(
                R.layout.title_value_tablerow, null);
        TextView rowLabel = row.findViewById(R.id.title);

        // Each call takes two new ids from the counter, one for the label and one for the value.
        int id = ++viewIdCounter * 10000;
        rowLabel.setId(id);

        // With a description, the label is built as "label\ndescription" with the description part
        // styled differently by GeoUtils.buildSpannable.
        if (!TextUtils.isEmpty(description)) {
            rowLabel.setText(GeoUtils.buildSpannable(this, label + "\n" + description, description, R.color.guid_c4,
                    R.dimen.guid_dim_24,
                    "sans-serif",
                    0));
        } else {
            rowLabel.setText(label);
        }

        TextView rowValue = row.findViewById(R.id.value);

        id = ++viewIdCounter * 10000;
        rowValue.setId(id);
        rowValue.setText(value);

        // This span-formatted text with the currency symbol replaces the plain value set on the
        // line above.
        rowValue.setText(GeoUtils.formatWithSpan(this, value, Settings.getUserSettings().getCurrencySymbol(), R.dimen.guid_dim_14));

        dataGroup.addView(row);

        // Check row settings and apply as required
        if (boldDescription) {
            rowLabel.setTextColor(getResources().getColor(R.color.guid_c3));
            rowLabel.setTypeface(null, Typeface.BOLD);
        }

        // The "bold" flag only controls whether a divider follows the row; the bold styling comes
        // from boldDescription.
        if (!bold) {
            addDivider(dataGroup);
        }
    }

    /**
     * Method adds an item to the table layout
     *
     * @param dataGroup The table layout to add the row to
     * @param label     The row label
     * @param value     The value of the row
     */
    public final void addBoldRow(TableLayout dataGroup, String label, String value) {
        // Create row and part references
        TableRow row = (TableRow) inflater.inflate(
                R.layout.title_value_tablerow, dataGroup, false);
        TextView rowLabel = row.findViewById(R.id.title);
        int id = ((int) Math.random()) * 10000;

        rowLabel.setId(id);
        rowLabel.setText(label);

        TextView rowValue = row.findViewById(R.id.value);
        id = ((int) Math.random()) * 10000;
        rowValue.setId(id);
        rowValue.setText(GeoUtils.formatWithSpan(this, value, Settings.getUserSettings().getCurrencySymbol(), R.dimen.guid_dim_14));

        // Check row settings and apply as required
        dataGroup.addView(row);

        rowLabel.setTextColor(getResources()
                .getColor(R.color.guid_c9));
        rowLabel.setTypeface(null, Typeface.BOLD);
        rowValue.setTextColor(getResources()
                .getColor(R.color.guid_c9));
        rowValue.setTypeface(null, Typeface.BOLD);
    }
}
