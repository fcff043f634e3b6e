/*
 * Shows the user's unpaid debts with their total and lets them pay all of it with one card. The
 * list starts from the cached outstanding balance in Settings, then a loader fetches the server's
 * balance and replaces both the cache and the list. The pay button opens a card-picking bottom
 * sheet. Picking a card, or a card returned from the add-card screen, starts the payment loader.
 * Success clears the cached balance and shows a finishing dialog, possibly after an auto-pay
 * update loader. An error shows the server's message and any updated balance it sent back.
 */
package com.veldevia.android.legacy.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.fragments.outstandingbalance.OutstandingBalanceBottomSheetFragment;
import com.veldevia.android.legacy.fragments.popup.OutstandingBalanceFragmentDialog;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.legacy.loaders.DebtPaymentLoader;
import com.veldevia.android.legacy.loaders.OutstandingBalanceLoader;
import com.veldevia.android.legacy.loaders.UpdateAutoPayLoader;
import com.veldevia.android.legacy.model.Debt;
import com.veldevia.android.legacy.model.OutstandingBalance;
import com.veldevia.android.legacy.settings.Settings;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.DialogButtonListener;
import unnamed.DialogHelper;
import unnamed.LoaderResult;
import unnamed.OutstandingBalanceHost;
import com.veldevia.android.legacy.api.ApiException;
import unnamed.CreditCardFormatter;
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity;
import com.veldevia.android.utils.StringUtils;

public class OutstandingBalanceActivityOld extends LegacyBaseMapActivity implements OutstandingBalanceOrderAdapterOld.OnDebtClickListener, OutstandingBalanceHost {

    /**
     * Loader ids. onCreateLoader builds a loader for each of these and onLoadFinished dispatches
     * on them, so they must stay distinct from any id the base activity handles through super.
     */
    private static final int LOAD_DEBT_PAYMENT = 1;

    private static final int LOAD_GET_OUTSTANDING_BALANCE = 2;

    private static final int LOAD_UPDATE_AUTO_PAY = 3;

    /**
     * Bundle key under which onDebtClick passes the tapped Debt to the detail dialog.
     */
    private static final String PARAM_DEBT = "PARAM_DEBT";

    /**
     * Starts as the cached list from Settings. When a fresh balance arrives it is replaced rather
     * than mutated, and the adapter receives the new list through setDebts.
     */
    public ArrayList<Debt> debts;

    public OutstandingBalanceOrderAdapterOld orderAdapter;

    /**
     * Set by onCardSelected before the payment loader starts. The auto-pay loader and the local
     * auto-pay setting read it later, so it must hold the card that was charged.
     */
    public String selectedCardId;

    /**
     * Filled from the successful payment result's data and shown as the body of the finishing
     * dialog.
     */
    public String paymentMessage;

    public Toolbar toolbar;

    // Used by the screen but not declared in it: auto-pay on registered cards is a setting nothing here
    // reads, so it stays off; the auto-pay card is kept in AppConfig.
    public boolean autoApplyToCards;

    /**
     * AppConfig singleton, read here only for the hasAutoPayCard check.
     */
    public AppConfig paymentMethods = AppConfig.getInstance();

    @Override
    public void onAddCardRequested() {
        // Closes the card sheet, then opens the add-card screen with the PARAM_PREVENT_OB_SCREEN
        // flag set in its bundle.
        dismissBottomSheet();

        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_PREVENT_OB_SCREEN", true);
        AddCreditCardActivity.Launcher.launch(this, "Outstanding Balance", bundle);
    }

    @Override
    public void initActivity(final Bundle savedInstanceState) {
        // set view
        setContentView(R.layout.outstanding_balance_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));
        toolbar.setTitle(R.string.OutstandingBalance_Title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.bringToFront();

        // get debts data
        debts = Settings.getInstance().getOutstandingBalance().getDebts();

        // initiate get outstanding balance loader
        getSupportLoaderManager().initLoader(LOAD_GET_OUTSTANDING_BALANCE, null, this);

        // set adapter
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.order_list);
        // The adapter gets the same list object as the field. Later refreshes hand it the new list
        // through setDebts.
        orderAdapter = new OutstandingBalanceOrderAdapterOld(this, debts, this);
        orderAdapter.setHasStableIds(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(orderAdapter);
        // With item animations off, the full rebind that setDebts triggers redraws rows without
        // animating them.
        recyclerView.setItemAnimator(null);

        // set dividers
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.recyclerview_line_divider));

        // init views
        setupViews();
    }

    /**
     * Static entry point used by the pay button's click listener to open the card sheet.
     */
    public static void showBottomSheetFrom(final OutstandingBalanceActivityOld activity) {
        activity.showBottomSheet();
    }

    @Override
    public void onCardSelected(final String cardId) {

        // hide bottom sheet view
        dismissBottomSheet();

        // The progress dialog stays up until onLoadFinished hides it. While it shows, back and
        // home taps are ignored.
        showProgressDialog("payWithCreditCard");

        // initiate debt payment loader
        Bundle bundle = new Bundle();
        bundle.putString("cardId", cardId);

        // Stored before the loader restarts because the auto-pay step reads this field, not the
        // bundle. restartLoader runs a new payment request even if an earlier payment loader
        // exists.
        this.selectedCardId = cardId;
        getSupportLoaderManager().restartLoader(LOAD_DEBT_PAYMENT, bundle, this);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // handle add credit card results
        if (requestCode == 1200) {
            // A returned card id goes straight into onCardSelected, so payment starts with the new
            // card without reopening the sheet.
            if (resultCode == RESULT_OK && data != null) {
                String creditCardId = data.getStringExtra("PARAM_CREDITCARDS_ID");
                onCardSelected(creditCardId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while a request is in progress.
        if (isProgressShowing()) {
            return;
        }
        // dismiss bottom sheet
        if (dismissBottomSheet()) {
            return;
        } else {
            // Reached only when no sheet was open to close. The screen ends with result code 7,
            // while the finishing dialog's buttons end it with RESULT_OK.
            setResult(7);

            super.onBackPressed();
            finish();
        }
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
        // args is read only for the payment loader, so that id must be started with a bundle
        // holding cardId, as onCardSelected does. The auto-pay loader takes selectedCardId from
        // the field when it is created. Any other id goes to the base activity.
        if (id == LOAD_DEBT_PAYMENT)
            return new DebtPaymentLoader(getApplicationContext()
                    , String.valueOf(Settings.getInstance().getUserId())
                    , args.getString("cardId"));
        else if (id == LOAD_GET_OUTSTANDING_BALANCE)
            return new OutstandingBalanceLoader(getApplicationContext()
                    , String.valueOf(Settings.getInstance().getUserId()));
        else if (id == LOAD_UPDATE_AUTO_PAY)
            return new UpdateAutoPayLoader(getApplicationContext()
                    , Settings.getInstance().getUserId()
                    , selectedCardId);
        else
            return super.onCreateLoader(id, args);
    }

    public void onEmptyResult() {

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returning false while progress shows leaves the tap unhandled, and the screen stays.
            if (isProgressShowing()) {
                return false;
            }
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when a sheet fragment is attached and has been asked to close, which lets
     * onBackPressed consume the press.
     */
    public final boolean dismissBottomSheet() {
        OutstandingBalanceBottomSheetFragment fragment = (OutstandingBalanceBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("OutstandingBalanceBottomSheetFragment");
        if (fragment != null && fragment.isAdded()) {
            fragment.closeSheet();
            return true;
        }
        return false;
    }

    public final void showPaymentFinishedDialog() {
        // Both dialog buttons behave the same way: they dismiss the dialog, report RESULT_OK and
        // close the screen.
        setResult(RESULT_OK);

        DialogHelper.showDialog(getSupportFragmentManager(),
                new Handler(),
                getString(R.string.OutstandingBalance_FinishPaymentTitle),
                paymentMessage,
                getString(R.string.general_pop_up_dialog_btn_ok),
                null,
                this).setCallback(new DialogButtonListener() {
            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle fragmentDialog) {
                fragmentDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle fragmentDialog) {
                fragmentDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public final void setupViews() {

        if (Settings.getInstance().shouldHideLearnMore()) {
            View whatIsOb = findViewById(R.id.ob_what_learn_more);
            whatIsOb.setVisibility(View.GONE);
        }

        // Totals are first computed from the cached debts, and are recomputed when a server
        // balance or an error balance arrives.
        updateTotals();

        findViewById(R.id.ob_button_pay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showBottomSheetFrom(OutstandingBalanceActivityOld.this);
            }
        });
    }

    public final void showBottomSheet() {

        OutstandingBalanceBottomSheetFragment fragment = (OutstandingBalanceBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("OutstandingBalanceBottomSheetFragment");
        // An attached sheet is detached first, so its view is not left under the new sheet's view.
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .detach(fragment)
                    .commitAllowingStateLoss();
        }

        // show bottom sheet view
        fragment = new OutstandingBalanceBottomSheetFragment();

        // The fresh sheet goes into full_container without animation and with a back stack entry.
        // commitAllowingStateLoss does not throw if state was already saved, but the transaction
        // can then be lost.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(0, 0)
                .addToBackStack("OutstandingBalanceBottomSheetFragment")
                .add(R.id.full_container, fragment, "OutstandingBalanceBottomSheetFragment")
                .commitAllowingStateLoss();
    }

    public final void updateTotals() {
        TextView subtitleView = (TextView) findViewById(R.id.ob_subtitle_view);
        // The plural subtitle appears only for more than one debt. An empty list gets the singular
        // text and a total of 0.
        if (debts.size() > 1) {
            subtitleView.setText(R.string.OutstandingBalance_SubtitlePage_multiple);
        } else {
            subtitleView.setText(R.string.OutstandingBalance_SubtitlePage);
        }

        // sum all the debts amounts
        double total = 0;
        // Example: amounts 4.5 and 12.25 sum to 16.75, which is then formatted with the user's
        // currency code. As a double sum it may carry rounding error.
        for (Debt debt : debts) {
            total += debt.getAmount();
        }

        // debt text view
        TextView debtView = (TextView) findViewById(R.id.debts_button_view);

        // set text
        String currencyCode = Settings.getUserSettings().getCurrencyCode();
        String amountString = StringUtils.buildPriceWithCurrency(total, currencyCode);
        debtView.setText(CreditCardFormatter.formatWithDimenStyle(this, amountString, currencyCode, R.dimen.guid_dim_21));
    }

    @Override
    public void onDebtClick(final Debt debt) {

        // Each tap builds a new detail dialog that carries the Debt as a Serializable argument. It
        // is cancelable, so back closes it.
        final OutstandingBalanceFragmentDialog obFragmentDialog = new OutstandingBalanceFragmentDialog();

        // set params
        Bundle params = new Bundle();
        params.putSerializable(PARAM_DEBT, debt);
        obFragmentDialog.setArguments(params);

        // show fragment dialog
        obFragmentDialog.setCancelable(true);
        obFragmentDialog.show(getSupportFragmentManager(), "GT/OutstandingBalanceFragmentDialog");
    }

    public static void launch(final LegacyBaseMapActivity activity) {
        // Starts the screen only when Settings reports a balance; otherwise the call does nothing.
        if (Settings.getInstance().hasOutstandingBalance()) {
            Intent intent = new Intent();
            intent.setClass(activity, OutstandingBalanceActivityOld.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result) {
        super.onLoadFinished(loader, result);

        if (loader.getId() == LOAD_DEBT_PAYMENT) {
            // success
            if (result != null && result.getError() == null) {
                // clear outstanding balance
                Settings.getInstance().setOutstandingBalance(new OutstandingBalance());

                AppConfig.getInstance().save();

                // save payment success message
                paymentMessage = result.getData().toString();

                // check if auto apply to registered cards is on and no auto pay card is set yet
                if (autoApplyToCards && !paymentMethods.hasAutoPayCard()) {
                    // update local card to be auto payment
                    AppConfig.getInstance().setAutoPayCard(selectedCardId);

                    if (AppConfig.getInstance().shouldSyncAutoPay()) {
                        // update server cards auto payment
                        getSupportLoaderManager().restartLoader(LOAD_UPDATE_AUTO_PAY, null, this);
                    } else {
                        // payment was done successfully, show success dialog
                        hideProgressDialog();
                        showPaymentFinishedDialog();
                    }

                } else {
                    // payment was done, show success dialog
                    hideProgressDialog();
                    showPaymentFinishedDialog();
                }

                // error
            } else if (result != null && !result.isErrorHandled()) {
                hideProgressDialog();

                // check if got a server saved outstanding balance object
                if (((ApiException) result.getError()).getData() != null) {

                    // set new OB settings
                    OutstandingBalance ob = (OutstandingBalance) ((ApiException) result.getError()).getData();
                    Settings.getInstance().setOutstandingBalance(ob);

                    AppConfig.getInstance().save();

                    // update gui
                    debts = ob.getDebts();
                    updateTotals();
                    orderAdapter.setDebts(debts);
                }

                // show error dialog
                DialogHelper.showDialog(getSupportFragmentManager(),
                        new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        result.getError().getMessage(),
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        null,
                        this);
            }

        } else if (loader.getId() == LOAD_GET_OUTSTANDING_BALANCE) {
            // success
            if (result != null && result.getError() == null) {

                // On success, the server balance replaces the cached one and the list. On failure,
                // the cached debts stay on screen.
                OutstandingBalance ob = (OutstandingBalance) result.getData();

                // set new OB settings
                Settings.getInstance().setOutstandingBalance(ob);

                AppConfig.getInstance().save();

                // update GUI
                debts = ob.getDebts();
                updateTotals();
                orderAdapter.setDebts(ob.getDebts());
            }

        } else if (loader.getId() == LOAD_UPDATE_AUTO_PAY) {
            // Progress is hidden on every outcome. The success dialog appears whether or not the
            // update succeeded, since the payment itself has already gone through.
            hideProgressDialog();
            // A null or cancelled result shows no dialog, so the screen stays open after progress
            // is hidden.
            if (result != null && !result.isCancelled()) {
                // show success dialog
                showPaymentFinishedDialog();
            }
        }
    }
}
