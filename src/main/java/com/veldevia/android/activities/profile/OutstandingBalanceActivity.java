/*
 * Shows the user's unpaid debts in a list with their total and lets the user pay them with a card
 * chosen in a bottom sheet. Three loader ids drive the work: 2 refreshes the balance when the
 * screen opens, 1 pays with a card id, and 3 syncs the auto-pay card after a payment made in the
 * hail flow. onLoadFinished dispatches on the loader id. Whenever a balance comes back, it is
 * stored in Settings, saved through AppConfig, and pushed into debts, the total and the adapter. A
 * successful payment ends in finishWithResult, which shows the server message and finishes with
 * RESULT_OK. Back finishes with result code 7 unless it only closes the bottom sheet.
 */
package com.veldevia.android.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.model.Debt;
import com.veldevia.android.model.OutstandingBalance;
import com.veldevia.android.settings.Settings;

import java.util.ArrayList;

import unnamed.BaseActivity;
import com.veldevia.android.fragments.outstandingbalance.IOutstandingBalanceBottomPanel;
import com.veldevia.android.fragments.outstandingbalance.OutstandingBalanceBottomSheetFragment;
import unnamed.BottomSheetActionListener;
import unnamed.OutstandingBalanceDialogFragment;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.loaders.DebtPaymentLoader;
import com.veldevia.android.loaders.OutstandingBalanceLoader;
import com.veldevia.android.loaders.UpdateAutoPayLoader;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity;
import com.veldevia.android.utils.StringUtils;
import unnamed.Analytics;
import unnamed.CreditCardFormatter;
import unnamed.LoaderResponseAdapter;
import unnamed.LoaderResult;
import unnamed.AppConfig;
import unnamed.DialogFactory;
import unnamed.AlertDialogFragment;
import androidx.loader.content.Loader;

public class OutstandingBalanceActivity extends BaseActivity implements OutstandingBalanceOrderAdapter.IDebtClickListener, IOutstandingBalanceBottomPanel {

	/**
	 * Debts currently shown. They start as the copy in Settings and are replaced whenever a loader
	 * returns a newer balance.
	 */
	private ArrayList<Debt> debts;
	private OutstandingBalanceOrderAdapter adapter;
	/**
	 * Message from a successful payment result, shown by finishWithResult.
	 */
	private String resultMessage;
	/**
	 * Card used for the last payment attempt, remembered so it can become the auto-pay card when
	 * loader 1 succeeds in the hail flow.
	 */
	private String selectedCardId;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.outstanding_balance_activity);
		getSupportActionBar().setTitle(R.string.OutstandingBalance_Title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		debts = Settings.getInstance().getOutstandingBalance().getDebts();
		// Loader 2 fetches a fresh balance while the list already shows the debts stored in
		// Settings.
		getSupportLoaderManager().initLoader(2, null, this);

		// Tracked only on first creation, not when the activity is recreated with saved state.
		if (savedInstanceState == null) {
			Analytics.getInstance().trackOutstandingBalanceScreenAppears();
		}
		RecyclerView recycler = (RecyclerView) findViewById(R.id.order_list);
		adapter = new OutstandingBalanceOrderAdapter(this, debts, this);
		adapter.setItemsClickable(true);
		recycler.setLayoutManager(new LinearLayoutManager(this));
		recycler.setAdapter(adapter);
		recycler.setItemAnimator(null);
		recycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.recyclerview_line_divider));

		setupPaySection();
	}

	protected void onActivityReady() {
	}

	private void setupPaySection() {
		if (Settings.getInstance().isGracedOBUser()) {
			findViewById(R.id.ob_what_learn_more).setVisibility(View.GONE);
		}

		updateTotalAmount();

		findViewById(R.id.ob_button_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBottomSheet();
			}
		});

	}

	/**
	 * Subtitle is plural only for two or more debts. The total is a plain sum of amounts: debts of
	 * 12.5 and 7.5 give 20.0, which is then formatted with the Settings currency. An empty list
	 * shows 0.
	 */
	private void updateTotalAmount() {
		TextView lblTitle = (TextView) findViewById(R.id.ob_subtitle_view);
		if (debts.size() > 1) {
			lblTitle.setText(R.string.OutstandingBalance_SubtitlePage_multiple);
		} else {
			lblTitle.setText(R.string.OutstandingBalance_SubtitlePage);
		}

		double sum = 0;
		for (Debt debt : debts) {
			sum += debt.getAmount();
		}
		String currency = Settings.getInstance().getCurrency();
		String fullText = StringUtils.buildPriceWithCurrency(sum, currency);
		TextView lblAmount = (TextView) findViewById(R.id.debts_button_view);
		lblAmount.setText(CreditCardFormatter.formatWithDimenStyle(this, fullText, currency, R.dimen.guid_dim_21));

	}

	@Override
	public void onDebtClicked(Debt debt) {
		OutstandingBalanceDialogFragment dialog = new OutstandingBalanceDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("PARAM_DEBT", debt);
		dialog.setArguments(args);
		dialog.setCancelable(true);
		dialog.show(getSupportFragmentManager(), "GT/OutstandingBalanceFragmentDialog");
	}

	/**
	 * Any attached sheet with the same tag is removed first, so repeated taps on pay keep only one
	 * sheet. The new one goes on the back stack and is committed even if state was already saved.
	 */
	private void showBottomSheet() {
		OutstandingBalanceBottomSheetFragment bottomSheetFragment = (OutstandingBalanceBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("OutstandingBalanceBottomSheetFragment");
		if ((bottomSheetFragment != null) && (bottomSheetFragment.isAdded())) {
			getSupportFragmentManager().beginTransaction().remove(bottomSheetFragment).commit();
		}

		bottomSheetFragment = new OutstandingBalanceBottomSheetFragment();

		getSupportFragmentManager(). //
				beginTransaction(). //
				setCustomAnimations(0, 0). //
				addToBackStack("OutstandingBalanceBottomSheetFragment"). //
				add(R.id.full_container, bottomSheetFragment, "OutstandingBalanceBottomSheetFragment"). //
				commitAllowingStateLoss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			returnVal = super.onOptionsItemSelected(item);
			break;
		}
		return returnVal;
	}

	@Override
	public void payWithCreditCard(String cardId) {
		dismissBottomSheet();
		final String currentEventName = "payWithCreditCard";
		showProgress(currentEventName);

		Bundle bundle = new Bundle();
		bundle.putString("cardId", cardId);
		this.selectedCardId = cardId;

		getSupportLoaderManager().restartLoader(1, bundle, this);
	}

	@Override
	public void payWithNewCreditCard() {
		dismissBottomSheet();
		Bundle args = new Bundle();
		args.putBoolean("PARAM_PREVENT_OB_SCREEN", true);
		AddCreditCardActivity.Launcher.launch(OutstandingBalanceActivity.this, "Outstanding Balance", args);

		Analytics.getInstance().trackOutstandingBalanceButtonClicked("add_card");
	}

	/**
	 * Returns true only when a sheet was attached and asked to close. onBackPressed relies on this
	 * to decide whether back should leave the screen.
	 */
	private boolean dismissBottomSheet() {
		boolean bottomSheetViewExists = false;
		OutstandingBalanceBottomSheetFragment bottomSheetFragment = (OutstandingBalanceBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("OutstandingBalanceBottomSheetFragment");
		if ((bottomSheetFragment != null) && (bottomSheetFragment.isAdded())) {
			bottomSheetFragment.dismissContentView();
			bottomSheetViewExists = true;
		}
		return bottomSheetViewExists;
	}

	/**
	 * Both dialog callbacks dismiss the dialog and finish with RESULT_OK, so either button closes
	 * the screen.
	 */
	private void finishWithResult() {
		setResult(RESULT_OK);

		DialogFactory.showDialog(getSupportFragmentManager(), //
				new Handler(), //
				getString(R.string.OutstandingBalance_FinishPaymentTitle), //
				resultMessage, //
				getString(R.string.general_pop_up_dialog_btn_ok), //
				null) //
				.setCallback(new BottomSheetActionListener() {
					@Override
					public void a(AlertDialogFragment fragment) {
						fragment.dismiss();
						setResult (RESULT_OK);
						finish();
					}

					@Override
					public void b(AlertDialogFragment fragment) {
						fragment.dismiss();
						setResult (RESULT_OK);
						finish();
					}
				});
	}

	@Override
	public void onBackPressed() {
		// if the bottom sheet is shown, only close it
		if ( ! dismissBottomSheet()) {
			setResult(7);
			super.onBackPressed();
			finish();
		}
	}

	@Override
	public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
		// Unknown ids are passed to the superclass, which may create its own loaders.
		Loader<LoaderResult> loader = null;

		if (id == 1) {
			String cardId = args.getString("cardId");
			loader = new LoaderResponseAdapter(getApplicationContext(), new DebtPaymentLoader(getApplicationContext(), Settings.getInstance().getUserPhone(), cardId));
		} else if (id == 2) {
			loader = new LoaderResponseAdapter(getApplicationContext(), new OutstandingBalanceLoader(getApplicationContext(), Settings.getInstance().getUserPhone()));
		} else if (id == 3) {
			loader = new LoaderResponseAdapter(getApplicationContext(), new UpdateAutoPayLoader(getApplicationContext(), Settings.getInstance().getUserPhone()));
		} else {
			loader = super.onCreateLoader(id, args);
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result) {
		super.onLoadFinished(loader, result);

		if (loader.getId() == 1) {

			if (result != null && result.getError() == null) {
				// remove outstanding from settings
				// and move on
				Settings.getInstance().setOutstandingBalance(new OutstandingBalance());
				AppConfig.getInstance().save();

				resultMessage = result.getData().toString();
				// In the hail flow, while the flow is not completed, the paid card becomes the
				// auto-pay card. When AppConfig asks for a sync, loader 3 sends it, and progress
				// stays shown until that loader ends.
				if (isHailFlow && ! flowManager.isCompleted()) {
					AppConfig.getInstance().setAutoPayCard(selectedCardId);
					if (AppConfig.getInstance().shouldSyncAutoPay()) {
						getSupportLoaderManager().restartLoader(3, null, this);
					} else {
						hideProgress();
						finishWithResult();
					}
				} else {
					hideProgress();
					finishWithResult();
				}

			} else if (result != null && !result.isCancelled()) {
				// payment failed: refresh the debts list and show the error
				hideProgress();
				// The error payload, when present, carries the updated balance. The error is shown
				// either way.
				if (((ApiException) result.getError()).getData() != null) {
					OutstandingBalance ob = (OutstandingBalance) ((ApiException) result.getError()).getData();
					Settings.getInstance().setOutstandingBalance(ob);
					AppConfig.getInstance().save();

					debts = ob.getDebts();
					updateTotalAmount();
					adapter.setData(debts);
				}

				DialogFactory.showDialog(getSupportFragmentManager(), //
								new Handler(), //
								getString(R.string.general_pop_up_dialog_title_notice), //
								result.getError().getMessage(), //
								getString(R.string.general_pop_up_dialog_btn_ok), //
								null);
			}
		} else if (loader.getId() == 2) {
			// A failed refresh is ignored, and the debts from Settings stay on screen.
			if (result != null && result.getError() == null) {
				OutstandingBalance ob = (OutstandingBalance) result.getData();
				Settings.getInstance().setOutstandingBalance(ob);
				AppConfig.getInstance().save();
				debts = ob.getDebts();
				updateTotalAmount();
				adapter.setData (ob.getDebts());
			}
		} else if (loader.getId() == 3) {

			// Progress is hidden in every case, and the screen finishes whether or not the card
			// update succeeds, since the payment itself has already gone through.
			hideProgress();

			if (result != null && result.getError() == null) {
				finishWithResult();
			} else if (result != null && !result.isCancelled()) {
				finishWithResult();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// 1200 is the request code checked for the add-card result; the returned
		// PARAM_CREDITCARDS_ID goes straight into a payment.
		if ((requestCode == 1200) && (resultCode == RESULT_OK) && (data != null)) {
			String cardId = data.getStringExtra("PARAM_CREDITCARDS_ID");
			payWithCreditCard(cardId);
		}
	}

	/**
	 * Starts the screen only when Settings says the balance should be shown; otherwise the call
	 * does nothing.
	 */
	public static void launch(BaseActivity fromActivity) {
		if (Settings.getInstance().shouldShowOutstandingBalance()) {
			Intent intent = new Intent();
			intent.setClass(fromActivity, OutstandingBalanceActivity.class);
			fromActivity.startActivity(intent);
		}
	}

}
