/*
 * Runs the split-fare screen for the current ride. On creation it shows one of three pages in a
 * single fragment container with a back stack: an invitee acceptance page, an inviter welcome page
 * or a participant list. Fragment callbacks start numbered loaders, and their results come back
 * through onLoadFinished, which refreshes the list, closes the screen or polls the invitation
 * status every five seconds until it settles. The fields ride, orderId, contacts and awaitingRide
 * carry state from a callback to its later loader or ride update. Every exit goes through finish,
 * which returns the current state as the result.
 */
package com.veldevia.android.legacy.activities.current;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.fragments.invite.ContactListFragment;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.fragments.splitfare.InfoListFragment;
import com.veldevia.android.legacy.fragments.splitfare.InviteeFragment;
import com.veldevia.android.legacy.fragments.splitfare.InviterFragment;
import com.veldevia.android.legacy.loaders.SplitFareAcceptLoader;
import com.veldevia.android.legacy.loaders.SplitFareCancelLoader;
import com.veldevia.android.legacy.loaders.SplitFareInviteLoader;
import com.veldevia.android.legacy.loaders.SplitFareRejectLoader;
import com.veldevia.android.legacy.loaders.SplitFareStatusLoader;
import com.veldevia.android.legacy.loaders.UpdateAutoPayLoader;
import com.veldevia.android.legacy.model.GTContact;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.SelectableItem;
import com.veldevia.android.legacy.model.splitfare.SplitFareParticipant;
import com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.DialogActionListener;
import unnamed.Logger;
import unnamed.Metrics;
import unnamed.UserSessionManager;
import unnamed.UserEvent;
import unnamed.ServiceResponse;
import unnamed.RideStateManager;
import unnamed.SplitFareInfoCallbacks;
import unnamed.Analytics;
import unnamed.LeadScreen;
import unnamed.AcceptInviteeListener;
import unnamed.WelcomeInviterListener;
import unnamed.ActivityUtils;
import unnamed.LoaderResult;
import unnamed.DialogHelper;
import unnamed.ExperimentUtils;

/**
 * Serves as the listener for the split-fare fragments and as the loader callback for every request
 * it starts, while ride updates arrive through onRideStatusChanged.
 */
public class SplitFareActivity extends LegacyBaseMapActivity implements WelcomeInviterListener, LeadScreen, AcceptInviteeListener,
		SplitFareInfoCallbacks {
	
	/**
	 * Request codes for flows started through Analytics.startForResult; onActivityResult uses them
	 * to tell the returning results apart.
	 */
	private static final int REQUEST_ADD_CREDIT_CARD_INVITER = 33;
	private static final int REQUEST_INVITE_CONTACTS = 34;

    /**
     * Each loader id picks a request in onCreateLoader and a success and error branch in
     * onLoadFinished. Ids 5 and 7 build the same reject loader but handle their results
     * differently.
     */
    private static final int SWITCH_TO_CREDIT_CARD_LOADER_ID = 1;
    private static final int SPLIT_FARE_INVITE_LOADER_ID = 2;
    private static final int SPLIT_FARE_CANCEL_LOADER_ID = 3;
    private static final int SPLIT_FARE_ACCEPT_INVITE_LOADER_ID = 4;
	private static final int SPLIT_FARE_REJECT_INVITE_LOADER_ID = 5;
	private static final int SPLIT_FARE_STATUS_LOADER_ID = 6;
	private static final int SPLIT_FARE_REJECT_OWNER_INVITE_LOADER_ID = 7;

	/**
	 * Tags are used both when adding these fragments and when finding them again through
	 * findFragmentByTag or isFragmentVisible.
	 */
	private static final String SPLIT_FARE_INFO_TAG = "SplitFareInfoFragment";
	private static final String ACCEPT_INVITEE_TAG = "AcceptInviteeFragment";
	private static final String CONTACT_LIST_TAG = "GT/ContactListFragment";
	private static final String TAG = "SplitFareActivity";

	/**
	 * Launches the Split Fare screen
	 *
	 * @param activity The Activity to launch this screen from
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, SplitFareActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Timestamps that go into the missing-toolbar report: createTime is set in onCreateContent and
	 * destroyTime in onDestroy.
	 */
	public Long createTime,  destroyTime = 0L;

    /**
     * Snapshot of the current ride, replaced by every non-null ride update; contacts holds the
     * last picked contacts and is read when the invite loader is created.
     */
    public Ride ride;
    public List<GTContact> contacts;
	/**
	 * Order whose invitation is being accepted; the status loader and the 1116 result branch read
	 * it because they receive no order id of their own.
	 */
	public long orderId;

	/**
	 * handler runs statusPoller and is cleared in onDestroyContent; delayHandler is cleared in
	 * every onStop.
	 */
	public Handler handler, delayHandler;
	public Toolbar toolbar;

	/**
	 * Returned to the caller by finish; it comes from the launch intent and becomes 5 after a card
	 * error or 6 after a general error.
	 */
	public int state;
	/**
	 * True from a card switch or a card addition until a ride update brings a non-zero card
	 * status.
	 */
	public boolean awaitingRide;
	public Intent resultIntent;

	/**
	 * Pause in milliseconds between two invitation status polls while the status is still open.
	 */
	private static final long WAITING_TIME = 5000;

	@Override
	public void onPermissionsGranted() {
		ActivityUtils.INSTANCE.handlePermissionsGranted(this);
	}

	/**
	 * Routes navigation clicks through onBackPressed, so the toolbar arrow and the system back
	 * button share one back-stack rule. When the view is missing, it records a non-fatal exception
	 * with the creation, destruction and current times to help trace the lifecycle.
	 */
	public final void setupToolbar() {
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));
			toolbar.setTitle(getString(R.string.split_fare_activity_title));
			setSupportActionBar(toolbar);

			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});


			toolbar.bringToFront();
		}
		else {
			final String toolbarNotFound = "SplitFareActivity - mToolbar == null. lastTimeSetContentViewCalled = " + createTime + ". lastTimeOnDestroyCalled = " + destroyTime + ". Current Time = "+System.currentTimeMillis();
			FirebaseCrashlytics.getInstance().recordException(new Exception(toolbarNotFound));
		}
	}

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		// The result intent and handlers are created first because the early finish below, and the
		// finish calls from any dialog, write into resultIntent.
		resultIntent = new Intent();
		handler = new Handler();
		delayHandler = new Handler();

		setContentView(R.layout.split_fare_activity);

		// Recorded right after setContentView so a missing-toolbar report can show when the layout
		// was set.
		createTime = System.currentTimeMillis();

		setupToolbar();

		Metrics.track(12357);

		ride = AppConfig.getInstance().getCurrentRide();
		// The default of 3 applies only if the extra is present with another type; without the
		// extra, state stays 0.
		if (getIntent().hasExtra("PARAM_STATE")) {
			state = getIntent().getIntExtra("PARAM_STATE", 3);
		}

		// A pending invitation wins and is shown even when there is no current ride; only the
		// inviter paths need a ride, so a null ride ends the screen there.
		if (AppConfig.getInstance().hasPendingSplitFareInvitation()) {
			showAcceptInviteeFragment();
		}
		else {
			if (ride == null) {
				finish();
				return;
			}

			// A ride that already has participants opens the list directly; otherwise the welcome
			// page lets the user start inviting.
			if (ride.getSplitFareParticipants().hasParticipants()) {
				showParticipantsInfo(ride.getSplitFareParticipants(), false);
			}
			else {
				showInviterWelcome();
			}
		}
	}

	@Override
	public void onRideStatusChanged(@NonNull RideStateManager.RideStatus modelData) {
		super.onRideStatusChanged(modelData);

		// Rereads the ride from AppConfig instead of using modelData, then lets handleRideUpdate
		// decide what to refresh.
		if (modelData instanceof RideStateManager.RideStatus) {
			handleRideUpdate(AppConfig.getInstance().getCurrentRide());
		}
	}

	@Override
	public boolean canChoosePayment() {
		// Payment may be chosen only when there is no ride or the ride is not active.
		Ride current = getMActiveRide();
		return current == null || !current.isActive();
	}

	@Override
	public void addCard() {
		Bundle params = null;
		// The result returns to onActivityResult under REQUEST_ADD_CREDIT_CARD_INVITER, which then
		// waits for a ride update with a card status.
		Analytics.getInstance().startForResult(this, "Split Fare Inviter", params, REQUEST_ADD_CREDIT_CARD_INVITER);
	}

	@Override
	public void switchCard() {
		// Set before the loader starts so the card status that the switch produces is handled by
		// handleRideUpdate; the switch's own success branch only clears the pending flag.
		awaitingRide = true;

		getSupportLoaderManager().restartLoader(SWITCH_TO_CREDIT_CARD_LOADER_ID, null, this);
	}

	@Override
	public void openContactPicker() {
		// Pops the welcome page first, so back from the contact list does not return to it.
		if (isFragmentVisible("WelcomeInviterFragment"))
			getSupportFragmentManager().popBackStack();

		Bundle params = new Bundle();
		params.putBoolean("PARAM_PHONE_ONLY_MODE", true);
		params.putBoolean("PARAM_SINGLE_CHOICE_MODE", true);
		params.putString("PARAM_ORIGIN_SOURCE", "split");
		params.putLong("PARAM_ORDER_ID", ride.getOrderId());
		params.putInt("PARAM_MAX_PARTICIPANTS", this.ride.getSplitFareConfig().getMaxParticipants());
		// Remaining slots. With a maximum of 4 and 2 participants, 4 − 2 = 2 contacts may be
		// picked; with no participants it is 4 − 1 = 3.
		params.putInt("PARAM_MAX_CONTACTS", this.ride.getSplitFareParticipants().hasParticipants() ? this.ride.getSplitFareConfig().getMaxParticipants() - this.ride.getSplitFareParticipants().getParticipants().size() : this.ride.getSplitFareConfig().getMaxParticipants() - 1);
		params.putLong("PARAM_ORDER_ID", ride.getOrderId());

		Fragment fragment = new ContactListFragment();
		fragment.setArguments(params);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_layout, fragment, CONTACT_LIST_TAG)
				.addToBackStack(CONTACT_LIST_TAG)
				.commit();
	}

	@Override
	public void onContactsPicked(List<GTContact> selected) {
		// Stored before the restart because onCreateLoader reads contacts through
		// getSelectedContactPhones.
		this.contacts = selected;

		getSupportLoaderManager().restartLoader(SPLIT_FARE_INVITE_LOADER_ID, null, this);
	}

	@Override
	public void addCardAndAccept(long orderId) {
		// The id is stored and also passed along; the REQUEST_INVITE_CONTACTS result then reads
		// the order id from the returned extras instead of this field.
		this.orderId = orderId;

		Bundle params = new Bundle();
		params.putLong("PARAM_ORDER_ID", orderId);
		Analytics.getInstance().startForResult(this, "Split Fare Invited", params, REQUEST_INVITE_CONTACTS);
	}

	@Override
	public void removeParticipant(SplitFareParticipant participant) {
		// An owner cancels one participant by phone. Anyone else rejects the order under the
		// owner-reject id, whose success only tracks analytics and keeps the screen open.
		if (this.ride.isSplitFareOwner()) {
			Bundle params = new Bundle();
			params.putString("PARAM_PHONE", participant.getPhone());
			getSupportLoaderManager().restartLoader(SPLIT_FARE_CANCEL_LOADER_ID, params, this);
		}
		else {
			Bundle params = new Bundle();
			params.putLong("PARAM_ORDER_ID", ride.getOrderId());
			getSupportLoaderManager().restartLoader(SPLIT_FARE_REJECT_OWNER_INVITE_LOADER_ID, params, this);
		}
	}

	@Override
	public void acceptInvitation(long orderId) {
		// Kept because the status loader that follows a successful acceptance is created without
		// params and reads orderId.
		this.orderId = orderId;

		Bundle params = new Bundle();
		params.putLong("PARAM_ORDER_ID", orderId);
		getSupportLoaderManager().restartLoader(SPLIT_FARE_ACCEPT_INVITE_LOADER_ID, params, this);
	}

	@Override
	public void declineInvitation(long orderId) {
		Bundle params = new Bundle();
		params.putLong("PARAM_ORDER_ID", orderId);
		// A successful decline closes the screen through the reject branch of onLoadFinished.
		getSupportLoaderManager().restartLoader(SPLIT_FARE_REJECT_INVITE_LOADER_ID, params, this);
	}

	@Override
	public void choosePaymentAndAccept(long orderId) {
		// The id waits here while payment settings are open; the 1116 branch of onActivityResult
		// accepts with this stored value.
		this.orderId = orderId;
		openPaymentSettings();
	}

	@Override
	public void onCreditCardError() {
		// The state check turns repeated card errors into no-ops. The base error handling runs
		// only on the invitee page; elsewhere only the state is recorded.
		if (state != 5) {
			state = 5;
			if (isFragmentVisible(ACCEPT_INVITEE_TAG)) {
				Logger.debug(TAG, "this case we want to do regular flow");
				super.onCreditCardError();
			}
		}
	}

	@Override
	public void onGeneralError() {
		// Same guard as the card error, with state 6; base handling again runs only while the
		// invitee page is visible.
		if (state != 6) {
			state = 6;
			if (isFragmentVisible(ACCEPT_INVITEE_TAG)) {
				Logger.debug(TAG, "this case we want to do regular flow");
				super.onGeneralError();
			}
		}
	}

	@Override
	public void onCreditCardFailed() {
		// Pressing OK on this notice closes the screen.
		DialogHelper.showDialog(getSupportFragmentManager(),
				new Handler(),
				getString(R.string.general_pop_up_dialog_title_notice),
				getString(R.string.split_fare_credit_card_j5_failed),
				getString(R.string.general_pop_up_dialog_btn_ok),
				null,
				this).setCallback(new DialogActionListener() {
			@Override
			public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle handle) { }

			@Override
			public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle handle) {
				finish();
			}
		});
	}

	/**
	 * Works in two modes. While awaitingRide is set, a card status of 0 does nothing at all.
	 * Status 1 opens the contact picker, status 2 shows the failure notice, and any other non-zero
	 * value only clears the flag and hides progress. Without a pending card action it just
	 * refreshes the participant list, if that list is shown.
	 */
	public void handleRideUpdate(Ride ride) {
		if (ride == null) {
			return;
		}

		this.ride = ride;

		if (awaitingRide && ride.getCardStatus() != 0) {
			awaitingRide = false;

			hideProgressDialog();
			if (ride.getCardStatus() == 1) {
				DialogHelper.dismissDialogs(getSupportFragmentManager());
				openContactPicker();
			}
			else if (ride.getCardStatus() == 2) {
				DialogHelper.showDialog(getSupportFragmentManager(),
						new Handler(),
						getString(R.string.general_pop_up_dialog_title_notice),
						getString(R.string.split_fare_credit_card_j5_failed),
						getString(R.string.general_pop_up_dialog_btn_ok),
						null,
						this);
			}
		}
		else if (!awaitingRide) {
			InfoListFragment fragment = (InfoListFragment)getSupportFragmentManager().findFragmentByTag(SPLIT_FARE_INFO_TAG);
			if (fragment != null) {
				fragment.setParticipants(ride.getSplitFareParticipants());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, which leaves the screen on its current page.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_ADD_CREDIT_CARD_INVITER:
					// The progress dialog stays up until handleRideUpdate sees a non-zero card
					// status and hides it.
					awaitingRide = true;
					showProgressDialog("REQUEST_ADD_CREDIT_CARD_INVITER");
					break;
				case REQUEST_INVITE_CONTACTS:
					long orderId = data.getExtras().getLong("PARAM_ORDER_ID");
					acceptInvitation(orderId);
					break;
				case 1116:
					acceptInvitation(this.orderId);
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Every page is added with addToBackStack, so the bottom entry is the first page; popping
		// it would empty the container, so the screen finishes instead.
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			getSupportFragmentManager().popBackStack();
			hideKeyboard();
		}
		else {
			finish();
		}
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The base class gets the first chance at home; if it handles it, false is returned
			// and the stack is left alone.
			if (handleBackPress()) {
				return false;
			}

			if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
                hideKeyboard();
            }
            else {
                finish();
            }

            return true;
        }

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		// Every exit, whether by back, dialog or successful decline, reports RESULT_OK with the
		// current state, including the error states 5 and 6.
		resultIntent.putExtra("PARAM_STATE", state);

		setResult(RESULT_OK, resultIntent);
		super.finish();
	}

    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle params) {
        // Each branch shows a progress dialog named after its id, except the status loader, which
        // repeats every five seconds and runs silently. An unknown id gets null.
        if (id == SWITCH_TO_CREDIT_CARD_LOADER_ID) {
            showProgressDialog("SWITCH_TO_CREDIT_CARD_LOADER_ID");
            return new UpdateAutoPayLoader(getApplicationContext(),
                    ApplicationSettings.getInstance().getUserId(),
                    AppConfig.getInstance().getSelectedPrivateCardId());
        }
        else if (id == SPLIT_FARE_INVITE_LOADER_ID) {
            showProgressDialog("SPLIT_FARE_INVITE_LOADER_ID");
            return new SplitFareInviteLoader(getApplicationContext(),
                    String.valueOf(ApplicationSettings.getInstance().getUserId()),
                    ride.getOrderId(),
                    getSelectedContactPhones());
        }
        else if (id == SPLIT_FARE_CANCEL_LOADER_ID) {
            showProgressDialog("SPLIT_FARE_CANCEL_LOADER_ID");
            return new SplitFareCancelLoader(getApplicationContext(),
                    String.valueOf(ApplicationSettings.getInstance().getUserId()),
                    ride.getOrderId(),
                    params.getString("PARAM_PHONE"));
        }
        else if (id == SPLIT_FARE_ACCEPT_INVITE_LOADER_ID) {
            showProgressDialog("SPLIT_FARE_ACCEPT_INVITE_LOADER_ID");
            return new SplitFareAcceptLoader(getApplicationContext(),
                    String.valueOf(ApplicationSettings.getInstance().getUserId()),
                    params.getLong("PARAM_ORDER_ID"));
        }
		else if (id == SPLIT_FARE_REJECT_INVITE_LOADER_ID || id == SPLIT_FARE_REJECT_OWNER_INVITE_LOADER_ID) {
			showProgressDialog("SPLIT_FARE_REJECT_INVITE_LOADER_ID");
			return new SplitFareRejectLoader(getApplicationContext(),
					String.valueOf(ApplicationSettings.getInstance().getUserId()),
					params.getLong("PARAM_ORDER_ID"));
		}
		else if (id == SPLIT_FARE_STATUS_LOADER_ID) {
			return new SplitFareStatusLoader(getApplicationContext(),
					String.valueOf(ApplicationSettings.getInstance().getUserId()),
					orderId);
		}

        return null;
    }

    @Override
	public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult contactsLookupResult) {
		// Destroyed first so the next restartLoader with the same id starts a new request and this
		// result is not delivered again.
		getSupportLoaderManager().destroyLoader(loader.getId());

		// Success means a non-null result with no error. Errors are handled only when not already
		// handled elsewhere, and a null result is ignored.
		if (contactsLookupResult != null && contactsLookupResult.getError() == null) {
			switch (loader.getId()) {
				case SWITCH_TO_CREDIT_CARD_LOADER_ID:
					// Progress stays up here; it is hidden when handleRideUpdate receives the card
					// status.
					AppConfig.getInstance().setSwitchToCreditCardPending(false);
					break;
				case SPLIT_FARE_INVITE_LOADER_ID:
					hideProgressDialog();

					// Posted so the fragment change runs after this loader callback returns,
					// because fragment transactions are not allowed during load delivery. true
					// closes any open dialogs on the list.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							updateParticipantsInfo(SplitFareActivity.this, (SplitFareParticipantsHolder)contactsLookupResult.getData(), true);
						}
					});
					break;
				case SPLIT_FARE_CANCEL_LOADER_ID:
					hideProgressDialog();

					new Handler().post(new Runnable() {
						@Override
						public void run() {
							updateParticipantsInfo(SplitFareActivity.this, (SplitFareParticipantsHolder)contactsLookupResult.getData(), false);
						}
					});
					break;
				case SPLIT_FARE_ACCEPT_INVITE_LOADER_ID:
					// Acceptance is confirmed only through the status loader, which keeps polling
					// until the status leaves the open states.
					getSupportLoaderManager().restartLoader(SPLIT_FARE_STATUS_LOADER_ID, null, this);
					break;
				case SPLIT_FARE_REJECT_INVITE_LOADER_ID:
					hideProgressDialog();
					finish();
					break;
				case SPLIT_FARE_STATUS_LOADER_ID:
					SplitFareParticipantsHolder holder = (SplitFareParticipantsHolder)contactsLookupResult.getData();
					// The status of the user's own phone decides the outcome. Created, Wait For
					// Approval and Pending poll again after WAITING_TIME; Approved dispatches an
					// event; any other value shows its details and closes on OK.
					final String status = holder.getStatusByPhone(ApplicationSettings.getInstance().getUserPhone());

					if (status.equalsIgnoreCase("Created") || status.equalsIgnoreCase("Wait For Approval") || status.equalsIgnoreCase("Pending")) {
						handler.postDelayed(statusPoller, WAITING_TIME);
					}
					else if (status.equalsIgnoreCase("Approved")) {
						getRepository().dispatch(new UserEvent.SplitFareApproved(orderId));
					}
					else {
						String message = holder.getStatusDetailsByPhone(ApplicationSettings.getInstance().getUserPhone());


						DialogHelper.showMessage(getSupportFragmentManager(),
								new Handler(),
								getString(R.string.general_pop_up_dialog_title_notice),
								TextUtils.isEmpty(message) ? getString(R.string.split_fare_invitee_expired) : message,
								getString(R.string.general_pop_up_dialog_btn_ok),
								null).setCallback(new DialogActionListener() {
							@Override
							public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle handle) {

							}

							@Override
							public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle handle) {
								handle.dismiss();
								finish();
							}
						});
					}
					break;
				// This uses the same reject request as the invitee flow but a separate id, so
				// success is tracked instead of finishing. Errors for this id are shown like cancel
				// errors.
				case SPLIT_FARE_REJECT_OWNER_INVITE_LOADER_ID:

					hideProgressDialog();
					Analytics aLytics = Analytics.getInstance();

					// Reports whether the ride was joined, and false when there is no ride.
					aLytics.trackSplitFareRejected(ride != null && ride.isSplitFareJoined());

					break;
			}
		}
		else if (contactsLookupResult != null && !contactsLookupResult.isErrorHandled()) {
			switch (loader.getId()) {
				case SWITCH_TO_CREDIT_CARD_LOADER_ID:
					// Clears the pending card state, so a later ride update is not read as the
					// outcome of this switch.
					awaitingRide = false;
					hideProgressDialog();
					AppConfig.getInstance().setPendingPaymentMethod(null);

					DialogHelper.showMessage(getSupportFragmentManager(),
							new Handler(),
							getString(R.string.general_pop_up_dialog_title_notice),
							contactsLookupResult.getError().getMessage(),
							getString(R.string.general_pop_up_dialog_btn_ok),
							this);
					break;
				case SPLIT_FARE_REJECT_OWNER_INVITE_LOADER_ID:
				case SPLIT_FARE_CANCEL_LOADER_ID:
					hideProgressDialog();
					DialogHelper.showDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), contactsLookupResult.getError().getLocalizedMessage(), getString(R.string.general_pop_up_dialog_btn_ok), null, this);
					break;
				case SPLIT_FARE_INVITE_LOADER_ID:
					hideProgressDialog();
					DialogHelper.showDialog(getSupportFragmentManager(),
							new Handler(),
							getString(R.string.general_pop_up_dialog_title_notice),
							contactsLookupResult.getError().getLocalizedMessage(),
							getString(R.string.general_pop_up_dialog_btn_ok),
							null,
							this);
					break;
				case SPLIT_FARE_ACCEPT_INVITE_LOADER_ID:
				case SPLIT_FARE_STATUS_LOADER_ID:
				case SPLIT_FARE_REJECT_INVITE_LOADER_ID:
					hideProgressDialog();
					DialogHelper.showMessage(getSupportFragmentManager(),
							new Handler(),
							getString(R.string.general_pop_up_dialog_title_notice),
							contactsLookupResult.getError().getLocalizedMessage(),
							getString(R.string.general_pop_up_dialog_btn_ok),
							this)
							.setCallback(new DialogActionListener() {
								@Override
								public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle handle) {

								}

								@Override
								public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle handle) {
									handle.dismiss();
									finish();
								}
							});
					break;
			}
		}
	}

    /**
     * Nothing to release: loader results are used only inside onLoadFinished.
     */
    @Override
	public void onLoaderReset(Loader<LoaderResult> loader) {

	}

	@Override
	public void onRequestResult(@NonNull ServiceResponse<?> result) {
		super.onRequestResult(result);

		// Failed service responses go to showApiError, whose OK closes the screen.
		if (!result.isSuccess()) {
			showApiError(result.getError());
		}
	}

	public final void showApiError(ApiException apiError) {
		hideProgressDialog();
		DialogHelper.showDialog(getSupportFragmentManager(),
				new Handler(),
				getString(R.string.general_pop_up_dialog_title_notice),
				apiError != null ? apiError.getLocalizedMessage() : "",
				getString(R.string.general_pop_up_dialog_btn_ok),
				null,
				this).setCallback(new DialogActionListener() {
			@Override
			public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle handle) {

			}

			@Override
			public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle handle) {
				handle.dismiss();
				finish();
			}
		});
	}

	/**
	 * Static, so the runnables posted from onLoadFinished name the activity explicitly.
	 */
	public static void updateParticipantsInfo(SplitFareActivity activity, SplitFareParticipantsHolder holder, boolean dismissPopup) {
		activity.showParticipantsInfo(holder, dismissPopup);
	}

	@Override
	public void onDestroyContent() {
		if(handler!=null) {
			// Drops any pending statusPoller, so polling stops and no loader restarts after
			// teardown.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void setShowBackButton(boolean isLeaf) {
		// Sets up the toolbar lazily when a fragment asks for a back button before it is known.
		// isLeaf true shows the back icon; false removes it.
		if (toolbar == null) {
			setupToolbar();
		}

		Toolbar bar = toolbar;

		if (bar != null) {
			bar.setNavigationIcon(isLeaf ? ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private) : null);
		}
		else {
			final String toolbarNotFound = "SplitFareActivity - mToolbar == null. lastTimeSetContentViewCalled = " + createTime + ". lastTimeOnDestroyCalled = " + destroyTime + ". Current Time = "+System.currentTimeMillis();
			FirebaseCrashlytics.getInstance().recordException(new Exception(toolbarNotFound));
		}
	}

	// The welcome and invitation pages ask for the same back button, and the welcome page's Next
	// for the contact list (valid card) or the card error (the old twin's branches), under their own names.
	@Override
	public void setInviterMode(boolean inviterMode) {
		setShowBackButton(inviterMode);
	}

	@Override
	public void setInviter(boolean inviter) {
		setShowBackButton(inviter);
	}

	@Override
	public void onFutureRideSingleNext() {
		openContactPicker();
	}

	@Override
	public void onFutureRideNext() {
		// Goes through the state-5 guard, so only the first call has any effect.
		onCreditCardError();
	}

    /**
     * Flattens the selected entries of every picked contact. For example, contact A with one
     * selected number and contact B with two selected numbers give three phones, in picking order.
     */
    public final ArrayList<String> getSelectedContactPhones() {
        List<SelectableItem> selectedPhones;
        ArrayList<String> phones = new ArrayList<>();

        for (GTContact contact : this.contacts) {
            selectedPhones = contact.getContacts();

            for (SelectableItem phone : selectedPhones) {
                if (phone.isSelected()) {
                    phones.add(phone.getValue());
                }
            }
        }

        return phones;
    }
	
	/**
	 * Passes the first-time flag and the current state; openContactPicker looks for the literal
	 * tag used here.
	 */
	public void showInviterWelcome() {
        Bundle params = new Bundle();
        params.putBoolean("PARAM_FIRST_TIME", AppConfig.getInstance().isSplitFareFirstTime());
        params.putInt("PARAM_STATE", state);

        Fragment fragment = new InviterFragment();
        fragment.setArguments(params);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, fragment, "WelcomeInviterFragment")
                .addToBackStack("WelcomeInviterFragment")
                .commit();
	}

	public final void showAcceptInviteeFragment() {
		// The visibility check prevents stacking a second copy; commitAllowingStateLoss lets the
		// commit go through even after the activity has saved its state.
		if (!isFragmentVisible(ACCEPT_INVITEE_TAG)) {
			Fragment fragment = new InviteeFragment();

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_layout, fragment, ACCEPT_INVITEE_TAG)
					.addToBackStack(ACCEPT_INVITEE_TAG)
					.commitAllowingStateLoss();
		}
	}
	
	/**
	 * The first call clears the whole back stack, so the list is the only entry and back closes
	 * the screen. Later calls update the existing list in place and store the holder on the ride.
	 */
	public final void showParticipantsInfo(SplitFareParticipantsHolder holder, boolean dismissPopup) {
		InfoListFragment fragment = (InfoListFragment)getSupportFragmentManager().findFragmentByTag(SPLIT_FARE_INFO_TAG);
		if (fragment == null) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

			Bundle params = new Bundle();
			params.putSerializable("PARAM_PARTICIPANTS", holder);
			params.putInt("PARAM_MAX_PARTICIPANTS", ride.getSplitFareConfig().getMaxParticipants());
			params.putBoolean("PARAM_SPLIT_FARE_OWNER", ride.isSplitFareOwner());

			fragment = new InfoListFragment();
			fragment.setArguments(params);

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_layout, fragment, SPLIT_FARE_INFO_TAG)
					.addToBackStack(SPLIT_FARE_INFO_TAG)
					.commit();
		}
		else {
			if (dismissPopup) {
				DialogHelper.dismissDialogs(getSupportFragmentManager());
			}

			if (ride != null) {
				ride.setSplitFareParticipantsHolder(holder);
			}

			fragment.setParticipants(holder);
		}
	}

	/**
	 * Restarts the status loader; because onLoadFinished destroys each finished loader, every run
	 * sends a fresh request.
	 */
	public Runnable statusPoller = new Runnable() {
		
		@Override
		public void run() {
			getSupportLoaderManager().restartLoader(SPLIT_FARE_STATUS_LOADER_ID, null, SplitFareActivity.this);
		}
	};

	@Override
	public void onDestroy() {
		// Recorded for the missing-toolbar report before the base teardown runs.
		destroyTime = System.currentTimeMillis();
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Cleared on every stop, so nothing posted to delayHandler runs while the screen is in the
		// background.
		if(delayHandler!=null) {
			delayHandler.removeCallbacksAndMessages(null);
		}
	}
}
