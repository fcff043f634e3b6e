/*
 * Runs the split-fare screens for two roles: a ride owner inviting phone contacts, and an invitee
 * answering an invitation. Screens are fragments swapped in one container. Each server action is a
 * loader with its own ID. Fragment callbacks from the implemented interfaces put their inputs in a
 * Bundle or a field and restart the loader by ID. onCreateLoader builds the matching request, and
 * onLoadFinished destroys the loader and routes success or error by the same ID. The ride field is
 * read at creation and replaced on each ride update. orderId and contacts are stored by callbacks
 * before the loaders that read them start. One handler re-queries a pending invitation and another
 * polls the driver's location. finish returns the current state to the caller.
 */
package com.veldevia.android.activities.current;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;

import com.veldevia.android.R;
import com.veldevia.android.fragments.current.ITaxiArrived;
import com.veldevia.android.fragments.current.TaxiArrivedDialogFragment;
import com.veldevia.android.fragments.splitfare.IInfoList;
import com.veldevia.android.fragments.splitfare.IInvitee;
import com.veldevia.android.fragments.splitfare.IInviter;
import com.veldevia.android.fragments.splitfare.InfoListFragment;
import com.veldevia.android.fragments.splitfare.InviteeFragment;
import com.veldevia.android.fragments.splitfare.InviterFragment;
import com.veldevia.android.legacy.fragments.invite.ContactListFragment;
import com.veldevia.android.legacy.model.GTContact;
import com.veldevia.android.legacy.model.SelectableItem;
import com.veldevia.android.loaders.LocationsTaxiLoader;
import com.veldevia.android.loaders.SendMessageToDriverTask;
import com.veldevia.android.loaders.SplitFareAcceptLoader;
import com.veldevia.android.loaders.SplitFareCancelLoader;
import com.veldevia.android.loaders.SplitFareInviteLoader;
import com.veldevia.android.loaders.SplitFareRejectLoader;
import com.veldevia.android.loaders.SplitFareStatusLoader;
import com.veldevia.android.loaders.UpdateAutoPayLoader;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.TaxiMarkerHolder;
import com.veldevia.android.model.splitfare.SplitFareParticipant;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.settings.Settings;

import android.util.SparseArray;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.BottomSheetActionListener;
import unnamed.LeadScreen;
import unnamed.DialogFactory;
import unnamed.DialogHelper;
import unnamed.AlertDialogFragment;
import unnamed.LoaderResponseAdapter;
import unnamed.LoaderResult;
import unnamed.Logger;
import unnamed.Metrics;
import unnamed.NetworkUtils;
import unnamed.SessionManager;

/**
 * Manages the different screens in split fare flow
 */
public class SplitFareActivity extends BaseActivity implements LeadScreen, IInviter,
        IInvitee, IInfoList, ITaxiArrived {

    private static final String TAG = "SplitFareActivity";
    /**
     * Set by onContactsPicked and iterated by selectedContactNumbers without a null check, so it
     * must be assigned before the invite loader is created.
     */
    private List<GTContact> contacts;
    /**
     * Order the invitee is acting on. It is stored by the accept, add-card and outstanding-balance
     * callbacks. The status loader, the approved branch and request code 1116 read it back because
     * they get no order ID of their own.
     */
    private int orderId;
    /**
     * Loader IDs are matched in both onCreateLoader and onLoadFinished. They must stay distinct,
     * because restartLoader with an existing ID replaces that request.
     */
    private static final int SWITCH_TO_CREDIT_CARD_LOADER_ID = 1;
    private static final int SPLIT_FARE_INVITE_LOADER_ID = 2;
    private static final int SPLIT_FARE_CANCEL_LOADER_ID = 3;
    private static final int SPLIT_FARE_ACCEPT_INVITE_LOADER_ID = 4;
    private static final int SPLIT_FARE_REJECT_INVITE_LOADER_ID = 5;
    private static final int SPLIT_FARE_ORDER_STATUS_LOADER_ID = 6;
    private static final int SPLIT_FARE_CHECKOUT_LOADER_ID = 7;
    private static final int SPLIT_FARE_DRIVER_LOCATION_LOADER_ID = 10;
    /**
     * In milliseconds, as Handler.postDelayed expects, so 5000 means five seconds. It is shared by
     * the invitation status retry and the driver location poll.
     */
    private static final int POLL_INTERVAL = 5000;
    /**
     * Created in onCreateActivity and returned by finish, so finish must not run before
     * onCreateActivity.
     */
    private Intent resultIntent;
    /**
     * True while a card switch or a newly added inviter card waits for confirmation. onRideUpdated
     * uses it to choose between reacting to card status and refreshing the participant list.
     */
    private boolean awaitingResult;
    /**
     * Only schedules reloadRunnable, and onDestroyActivity clears it so no status request starts
     * after the activity is gone.
     */
    private Handler retryHandler;
    /**
     * Schedules pollRunnable. Its callbacks are removed in onStop, on a failed location request,
     * and when the taxi-arrived popup is no longer present.
     */
    private Handler pollHandler;
    /**
     * Starts at 0 unless the intent carries PARAM_STATE. onDriverArrived sets it to 5 and
     * onDriverLeft sets it to 6. finish hands it back to the caller.
     */
    private int state;
    private Ride ride;

    /**
     * Restarted rather than initialised, so every retry sends a fresh status request even if a
     * loader with this ID already exists.
     */
    private Runnable reloadRunnable = new Runnable() {

        @Override
        public void run() {
            //start a new loader to reload all data
            getSupportLoaderManager().restartLoader(SPLIT_FARE_ORDER_STATUS_LOADER_ID, null, SplitFareActivity.this);
        }
    };


    /**
     * The request is skipped while the ride has no driver with a positive ID. The runnable still
     * reschedules itself, so polling continues until pollHandler's callbacks are removed.
     */
    private Runnable pollRunnable = new Runnable() {
        public void run() {
            if (ride != null && ride.getDriver() != null && ride.getDriver().getDriverId() > 0) {
                Bundle b = new Bundle();
                // The key "ids" is read back in onCreateLoader. It carries the single driver ID as
                // a string.
                b.putString("ids", String.valueOf(ride.getDriver().getDriverId()));
                getSupportLoaderManager().restartLoader(SPLIT_FARE_DRIVER_LOCATION_LOADER_ID, b, SplitFareActivity.this);
            }
            // Re-run every interval ...
            pollHandler.postDelayed(this, POLL_INTERVAL);
        }
    };



    /**
     * Mirrors the register call in onCreateActivity. Removing retryHandler's callbacks stops a
     * pending reloadRunnable from restarting the status loader after destruction.
     */
    @Override
    protected void onDestroyActivity() {
        SessionManager.getInstance().unregister(this);
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Location polling stops whenever the activity is no longer visible. It is posted again only
     * from onDriverArrived, which does nothing once state is already 5.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        // Registration comes first, and both handlers are created before any screen is shown,
        // because later callbacks post to them.
        SessionManager.getInstance().register(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //result intent to pass data to previous activity
        resultIntent = new Intent();
        retryHandler = new Handler();
        pollHandler = new Handler();
        setContentView(R.layout.split_fare_activity);
        setTitle(getString(R.string.split_fare_activity_title));
        Metrics.track(12357);
        //get up to date ride
        ride = AppState.getInstance().getCurrentRide();

        if (getIntent().hasExtra("PARAM_STATE")) {
            // The default 3 applies only when the key exists but holds no int. Without the key,
            // state keeps 0.
            state = getIntent().getIntExtra("PARAM_STATE", 3);
        }

        // The invitee check wins even if a ride exists. A ride with participants opens the list
        // directly, a ride without them opens the welcome screen, and no ride finishes at once,
        // which still returns state.
        if (AppState.getInstance().isSplitFareInvitee()) {
            showAcceptInvitee();
        } else if (ride != null) {
            if (ride.getSplitFareParticipants().hasParticipants()) {
                showParticipants(ride.getSplitFareParticipants(), false);
            } else {
                showWelcomeInviter();
            }
        } else {
            finish();
        }
    }

    /**
     * Handles the action bar home button. The welcome and contact-list fragments are told about
     * the click before the back stack changes, so they can react while still attached.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            // With two or more entries, home steps back one screen. With one entry, home ends the
            // activity instead of leaving the container empty.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                //special case if list of contacts is displayed all back clicks should be handled by it
                if (hasFragment("GT/ContactListFragment")) {
                    ContactListFragment fragment = (ContactListFragment) getSupportFragmentManager().findFragmentByTag(
                            "GT/ContactListFragment");
                    fragment.onHomeClicked();
                }
                getSupportFragmentManager().popBackStack();
                //change home button to match the previous fragment
                updateHomeButton();
            } else {
                if (hasFragment("WelcomeInviterFragment")) {
                    InviterFragment fragment = (InviterFragment) getSupportFragmentManager()
                            .findFragmentByTag("WelcomeInviterFragment");
                    fragment.onOptionsItemSelected();
                } else if (hasFragment("GT/ContactListFragment")) {
                    ContactListFragment fragment = (ContactListFragment) getSupportFragmentManager().findFragmentByTag(
                            "GT/ContactListFragment");
                    fragment.onHomeClicked();
                }
                finish();
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * super.onBackPressed is never called, so back is handled entirely here. While the
     * taxi-arrived popup or the invitee screen is present, back does nothing at all.
     */
    @Override
    public void onBackPressed() {
        //do not handle Home press in show taxi arrived or show ride invitation
        if (!hasFragment("GT/TaxiArrivedFragment") && !hasFragment("AcceptInviteeFragment")) {
            if (hasFragment("WelcomeInviterFragment")) {
                InviterFragment fragment = (InviterFragment) getSupportFragmentManager()
                        .findFragmentByTag("WelcomeInviterFragment");
                fragment.onBackPressed();
            } else if (hasFragment("GT/ContactListFragment")) {
                ContactListFragment fragment = (ContactListFragment) getSupportFragmentManager()
                        .findFragmentByTag("GT/ContactListFragment");
                fragment.onBackClicked();
            }

            // Same rule as the home button: a single remaining entry finishes the activity instead
            // of popping to an empty screen.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
                //change home button to match the previous fragment
                updateHomeButton();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling an add-card screen leaves the
        // current screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 33 comes from onInviterAddCreditCard. Setting awaitingResult routes
                // the next ride update with a non-zero card status to the card branch of
                // onRideUpdated, which also hides this progress.
                case 33:
                    awaitingResult = true;
                    showProgress("REQUEST_ADD_CREDIT_CARD_INVITER");
                    break;
                case 34:
                    // Request code 34 comes from onInviteeAddCreditCard. This branch expects the
                    // returned intent to carry extras containing PARAM_ORDER_ID.
                    int orderId = data.getExtras().getInt("PARAM_ORDER_ID");
                    onAcceptClicked(orderId);
                    break;
                case 1116:
                    // Accepts using the stored orderId field and does not read the returned data.
                    onAcceptClicked(this.orderId);
                    break;
            }

        }
    }

    /**
     * Every exit that goes through finish, including dialogs, the back and home buttons and a
     * rejected invite, returns RESULT_OK with the current state.
     */
    @Override
    public void finish() {
        //in any case when finish the activity set the state
        resultIntent.putExtra("PARAM_STATE", state);
        setResult(Activity.RESULT_OK, resultIntent);
        super.finish();
    }

    /**
     * Will show the invitee welcome screen
     */
    private void showAcceptInvitee() {
        // The guard stops a second invitee screen from being stacked when this runs again. Plain
        // commit is used here, unlike the other screens.
        if (!hasFragment("AcceptInviteeFragment")) {
            InviteeFragment fragment = new InviteeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment, "AcceptInviteeFragment")
                    .addToBackStack("AcceptInviteeFragment").commit();
        }
    }

    /**
     * Will display the inviter welcome screen.
     */
    public void showWelcomeInviter() {
        // Passes the first-time flag and the current state to the welcome screen.
        // commitAllowingStateLoss lets the transaction proceed even after the activity's state has
        // been saved.
        Bundle args = new Bundle();
        args.putBoolean("PARAM_FIRST_TIME", AppState.getInstance().isFirstSplitFare());
        args.putInt("PARAM_STATE", state);
        InviterFragment fragment = new InviterFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, fragment, "WelcomeInviterFragment").
                addToBackStack("WelcomeInviterFragment").commitAllowingStateLoss();
    }

    @Override
    public void onOpenContactList() {
        // Removes the welcome screen so it is not left beneath the contact list in the back stack.
        if (hasFragment("WelcomeInviterFragment")) {
            //remove welcome screen
            getSupportFragmentManager().popBackStack();
        }
        Bundle b = new Bundle();
        b.putBoolean("PARAM_PHONE_ONLY_MODE", true);
        b.putBoolean("PARAM_SINGLE_CHOICE_MODE", true);
        //source of GA event
        b.putString("PARAM_ORIGIN_SOURCE", "split");
        // Reads ride without a null check, so ride must be set before this runs.
        b.putInt("PARAM_ORDER_ID", ride.getId());
        b.putInt("PARAM_MAX_PARTICIPANTS", ride.getRideDivision().getSplitFareMaxInvitee());
        // Limits how many contacts can be picked. For example, with a maximum of 4 invitees and 2
        // current participants the limit is 4-2=2. With no participants the limit is 4-1=3.
        b.putInt("PARAM_MAX_CONTACTS",
                ride.getSplitFareParticipants().hasParticipants()
                        ? (ride.getRideDivision().getSplitFareMaxInvitee()
                                - ride.getSplitFareParticipants().getParticipants().size())
                        : (ride.getRideDivision().getSplitFareMaxInvitee() - 1));
        b.putInt("PARAM_ORDER_ID", ride.getId());
        ContactListFragment fragment = new ContactListFragment();
        fragment.setArguments(b);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, fragment, "GT/ContactListFragment").addToBackStack("GT/ContactListFragment").commitAllowingStateLoss();
    }

    @Override
    public void onCreditCardError() {
        // The a callback finishes the activity and b does nothing.
        DialogFactory.showDialog(getSupportFragmentManager(), new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice),
                getString(R.string.split_fare_credit_card_j5_failed),
                getString(R.string.general_pop_up_dialog_btn_ok), null).setCallback(new BottomSheetActionListener() {
            @Override
            public void a(AlertDialogFragment dialog) {
                finish();
            }

            @Override
            public void b(AlertDialogFragment dialog) {
            }
        });
    }

    @Override
    public void onChangeToCreditCard() {
        // awaitingResult is set before the request so the ride update that follows a successful
        // switch reaches the card-status branch of onRideUpdated. The loader's success only clears
        // the switching flag.
        awaitingResult = true;
        getSupportLoaderManager().restartLoader(SWITCH_TO_CREDIT_CARD_LOADER_ID, null, this);
    }

    @Override
    public void onInviterAddCreditCard() {
        // Request code 33 must match the case in onActivityResult that waits for the card to take
        // effect.
        SessionManager.getInstance().startForResult(SplitFareActivity.this, "Split Fare Inviter",
                null,
                33);
    }

    @Override
    public void onContactsPicked(List<GTContact> contacts) {
        //Inviter clicked "Invite phone contacts"
        this.contacts = contacts;
        // The contacts list stored above is read by selectedContactNumbers when onCreateLoader
        // builds the invite request.
        getSupportLoaderManager().restartLoader(SPLIT_FARE_INVITE_LOADER_ID, null, this);
    }

    @Override
    public void onCancelClicked(SplitFareParticipant item) {
        // An owner removes the participant with the given phone. Anyone else leaves the split
        // themselves through the checkout ID. That ID sends the same request as a reject but is
        // handled differently in onLoadFinished.
        if (ride.isOwner()) {
            //remove specific participant
            Bundle bundle = new Bundle();
            bundle.putString("PARAM_PHONE", item.getPhone());
            getSupportLoaderManager().restartLoader(SPLIT_FARE_CANCEL_LOADER_ID, bundle, this);
        } else {
            //remove self from split fare participant
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_ORDER_ID", ride.getId());
            getSupportLoaderManager().restartLoader(SPLIT_FARE_CHECKOUT_LOADER_ID, bundle, this);
        }
    }

    /**
     * Will replace the current fragment with list of all participants
     * @param holder - the participant holder object
     * @param fromBackStack - if true an open dialog is dismissed before the existing list is updated
     */
    private void showParticipants(SplitFareParticipantsHolder holder, boolean fromBackStack) {
        InfoListFragment fragment = (InfoListFragment) getSupportFragmentManager().findFragmentByTag("SplitFareInfoFragment");
        // The first call clears the back stack and installs the list. Later calls update the
        // existing list in place, and only that path stores the holder on the ride.
        if (fragment == null) {
            //pop the whole back stack
            getSupportFragmentManager().popBackStack(null, 1);
            Bundle b = new Bundle();
            b.putSerializable("PARAM_PARTICIPANTS", holder);
            b.putInt("PARAM_MAX_PARTICIPANTS", ride.getRideDivision().getSplitFareMaxInvitee());
            b.putBoolean("PARAM_SPLIT_FARE_OWNER", ride.isOwner());
            InfoListFragment splitFragment = new InfoListFragment();
            splitFragment.setArguments(b);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_layout, splitFragment, "SplitFareInfoFragment").
                    addToBackStack("SplitFareInfoFragment").commitAllowingStateLoss();
        } else {
            if (fromBackStack) {
                NetworkUtils.dismissDialogs(getSupportFragmentManager());
            }

            if (ride != null) {
                ride.setSplitFareParticipants(holder);
            }

            fragment.updateParticipants(holder);
        }
    }

    @Override
    public void onDeclineClicked(int orderId) {
        //invitee rejects the invite
        Bundle bundle = new Bundle();
        // Success of this request finishes the activity from onLoadFinished.
        bundle.putInt("PARAM_ORDER_ID", orderId);
        getSupportLoaderManager().restartLoader(SPLIT_FARE_REJECT_INVITE_LOADER_ID, bundle, this);
    }

    @Override
    public void onAcceptClicked(int orderId) {
        // Stored because the status loader started after a successful accept has no arguments and
        // reads this field.
        this.orderId = orderId;
        //invitee confirms invite
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_ORDER_ID", orderId);
        getSupportLoaderManager().restartLoader(SPLIT_FARE_ACCEPT_INVITE_LOADER_ID, bundle, this);

    }

    @Override
    public void onInviteeAddCreditCard(int orderId) {
        // The order ID travels to the add-card screen and back in its result under PARAM_ORDER_ID.
        // Request code 34 routes that result to onAcceptClicked.
        this.orderId = orderId;
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_ORDER_ID", orderId);
        SessionManager.getInstance().startForResult(SplitFareActivity.this, "Split Fare Invited",
                bundle,
                34);
    }

    @Override
    public void onInviteeOutstandingBalance(int orderId) {
        // Keeps the order ID for the accept paths that read the field, then asks for a ride
        // refresh.
        this.orderId = orderId;
        refreshRide();
    }

    @Override
    public void onCallDriverClicked() {
        if (ride != null) {
            Intent intent = new Intent(this, DriverInfoActivity.class);
            // No case in onActivityResult matches request code 6, so whatever that screen returns
            // is ignored here.
            startActivityForResult(intent, 6);
        }
    }

    @Override
    public void onSendMessageToDriverClicked() {
        // onPostExecute forwards to onResult. A failure shows its message unless it is a signature
        // error, and a null result shows nothing.
        SendMessageToDriverTask task = new SendMessageToDriverTask() {
            @Override
            protected void onPostExecute(LoaderResponse val) {
                onResult(val);
            }

            protected void onResult(LoaderResponse result) {
                //show an error pop up if the action failed
                if ((result != null && result.getThrowable() != null && !result.isSignatureError())) {
                    DialogHelper.showErrorMessage(SplitFareActivity.this, result.getThrowable().getMessage());
                }
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("phone", Settings.getInstance().getUser().getPhone());
        // ride is read without a null check, unlike in onCallDriverClicked.
        bundle.putInt("rideId", ride.getId());
        NetworkUtils.executeTask(task, bundle);
        // The top screen is popped right after the task starts, without waiting for the send to
        // finish.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onRideUpdated(Ride ride) {
        super.onRideUpdated(ride);
        this.ride = ride;

        // A card status of 0 while awaiting does nothing. The flag stays set, and neither branch
        // runs until a later update brings a non-zero status.
        if (awaitingResult && (ride.getCardStatus() != 0)) {
            awaitingResult = false;
            hideProgress();
            if (ride.getCardStatus() == 1) {
                //after switch to credit card
                NetworkUtils.dismissDialogs(getSupportFragmentManager());
                // After a successful switch, open dialogs are closed and the contact picker opens,
                // continuing the invite flow.
                onOpenContactList();

            } else if (ride.getCardStatus() == 2) {
                //Payment authorization failed
                DialogFactory.showDialog(getSupportFragmentManager(), new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        getString(R.string.split_fare_credit_card_j5_failed),
                        getString(R.string.general_pop_up_dialog_btn_ok), null);
            }
        } else if (!awaitingResult) {
            //update the participants list
            InfoListFragment fragment = (InfoListFragment) getSupportFragmentManager()
                    .findFragmentByTag("SplitFareInfoFragment");
            // Only refreshes the list if it is on screen. Other screens ignore ride updates that
            // arrive while nothing is awaited.
            if (fragment != null) {
                fragment.updateParticipants(ride.getSplitFareParticipants());
            }
        }
    }


    @Override
    public void onDriverArrived() {
        // The state check makes repeated arrival notifications harmless: once state is 5, nothing
        // runs again.
        if (state != 5) {
            state = 5;
            if (hasFragment("AcceptInviteeFragment")) {
                Logger.debug(TAG, "this case we want to do regular flow");
                super.onDriverArrived();
            } else {
                Logger.debug(TAG, "show driver arrived popup");
                // post rather than postDelayed, so the first location request goes out immediately
                // and then repeats every POLL_INTERVAL.
                pollHandler.post(pollRunnable);
                TaxiArrivedDialogFragment fragment = new TaxiArrivedDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("PARAM_ORDER", ride);
                fragment.setArguments(bundle);
                // The popup goes into its own container, R.id.taxi_arrived, with a back stack
                // entry. Back is blocked while it is present.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.taxi_arrived, fragment, "GT/TaxiArrivedFragment").
                        addToBackStack("GT/TaxiArrivedFragment").commit();
            }
        }
    }

    @Override
    public void onDriverLeft() {
        // Idempotent like onDriverArrived. The next location result finds no popup and stops
        // polling.
        if (state != 6) {
            state = 6;
            if (hasFragment("AcceptInviteeFragment")) {
                Logger.debug(TAG, "this case we want to do regular flow");
                super.onDriverLeft();
            } else if (hasFragment("GT/TaxiArrivedFragment") && isFragmentVisible("GT/TaxiArrivedFragment")) {
                Logger.debug(TAG, "hide driver arrived popup");
                NetworkUtils.dismissDialogs(getSupportFragmentManager());
            }
        }
    }

    /**
     * Progress is shown when a one-off request is created and hidden in onLoadFinished. The status
     * and location loaders repeat, so they show none. An unknown ID returns null.
     */
    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResult> loader = null;
        if (id == SWITCH_TO_CREDIT_CARD_LOADER_ID) {
            showProgress("SWITCH_TO_CREDIT_CARD_LOADER_ID");
            loader = new LoaderResponseAdapter(getApplicationContext(), new UpdateAutoPayLoader(getApplicationContext(), Settings.getInstance().getUser().getPhone()));
        } else if (id == SPLIT_FARE_INVITE_LOADER_ID) {
            showProgress("SPLIT_FARE_INVITE_LOADER_ID");
            loader = new LoaderResponseAdapter(getApplicationContext(), new SplitFareInviteLoader(getApplicationContext(),
                    Settings.getInstance().getUserPhone(), ride.getId(), selectedContactNumbers()));
        } else if (id == SPLIT_FARE_CANCEL_LOADER_ID) {
            showProgress("SPLIT_FARE_CANCEL_LOADER_ID");
            String phone = args.getString("PARAM_PHONE");
            loader = new LoaderResponseAdapter(getApplicationContext(), new SplitFareCancelLoader(getApplicationContext(), Settings.getInstance().getUserPhone(),
                    ride.getId(), phone));
        } else if (id == SPLIT_FARE_ACCEPT_INVITE_LOADER_ID) {
            showProgress("SPLIT_FARE_ACCEPT_INVITE_LOADER_ID");
            loader = new LoaderResponseAdapter(getApplicationContext(), new SplitFareAcceptLoader(getApplicationContext(),
                    Settings.getInstance().getUserPhone(), args.getInt("PARAM_ORDER_ID")));
        } else if (id == SPLIT_FARE_REJECT_INVITE_LOADER_ID || id == SPLIT_FARE_CHECKOUT_LOADER_ID) {
            // Reject and checkout build the same request and share a progress tag. Only
            // onLoadFinished tells them apart by loader ID.
            showProgress("SPLIT_FARE_REJECT_INVITE_LOADER_ID");
            loader = new LoaderResponseAdapter(getApplicationContext(), new SplitFareRejectLoader(getApplicationContext(), Settings.getInstance().getUserPhone(),
                    args.getInt("PARAM_ORDER_ID")));
        } else if (id == SPLIT_FARE_ORDER_STATUS_LOADER_ID) {
            //Split fare poll to get the status of invitation
            loader = new LoaderResponseAdapter(getApplicationContext(), new SplitFareStatusLoader(getApplicationContext(), Settings.getInstance().getUserPhone(), orderId));
        } else if (id == SPLIT_FARE_DRIVER_LOCATION_LOADER_ID) {
            //get the driver's location
            loader = new LoaderResponseAdapter(getApplicationContext(), new LocationsTaxiLoader(getApplicationContext(),
                    args.getString("ids"), false));
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, final LoaderResult result) {
        // Destroying the loader first means a later restartLoader with the same ID starts clean.
        // It also keeps a finished result from being delivered again.
        getSupportLoaderManager().destroyLoader(loader.getId());
        // A null result reaches neither branch and is ignored. Errors already marked handled are
        // also skipped.
        if (result != null && result.getError() == null) {
            switch (loader.getId()) {
                case SWITCH_TO_CREDIT_CARD_LOADER_ID:
                    // Progress stays visible after a successful switch. onRideUpdated hides it
                    // once a non-zero card status arrives.
                    AppState.getInstance().setSwitchingToCreditCard(false);
                    break;
                case SPLIT_FARE_INVITE_LOADER_ID:
                    hideProgress();
                    // Posting defers the fragment transaction until after this loader callback
                    // returns, because fragment commits are not allowed inside onLoadFinished.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            showParticipants((SplitFareParticipantsHolder) result.getData(), true);
                        }
                    });

                    break;
                case SPLIT_FARE_CANCEL_LOADER_ID:
                    hideProgress();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            showParticipants((SplitFareParticipantsHolder) result.getData(), false);
                        }
                    });
                    break;
                case SPLIT_FARE_ACCEPT_INVITE_LOADER_ID:
                    // A successful accept does not change screens. It starts polling the
                    // invitation status for the stored orderId.
                    getSupportLoaderManager().restartLoader(SPLIT_FARE_ORDER_STATUS_LOADER_ID, null, this);
                    break;
                case SPLIT_FARE_ORDER_STATUS_LOADER_ID:
                    SplitFareParticipantsHolder holder = (SplitFareParticipantsHolder) result.getData();
                    // The status is looked up by the user's own phone and compared
                    // case-insensitively.
                    String status = holder.getStatusByPhone(Settings.getInstance().getUserPhone());
                    if (status.equalsIgnoreCase("Created") ||
                            status.equalsIgnoreCase("Wait For Approval") ||
                            status.equalsIgnoreCase("Pending")) {
                        // wait 5 seconds and send another request to the order status
                        retryHandler.postDelayed(reloadRunnable, POLL_INTERVAL);
                    } else if (status.equalsIgnoreCase("Approved")) {
                        // An approved invitation hands the stored orderId to flowManager instead
                        // of changing screens here.
                        flowManager.handleResult(orderId, 8,
                                flowManager.getCurrentState());
                    } else {
                        //invite expired
                        final String statusDetails = holder.getStatusDetailsByPhone(Settings.getInstance().getUserPhone());
                        //show error message; pressing the button finishes the activity
                        DialogFactory.showErrorDialog(getSupportFragmentManager(), new Handler(),
                                getString(R.string.general_pop_up_dialog_title_notice),
                                TextUtils.isEmpty(statusDetails) ? getString(R.string.split_fare_invitee_expired) : statusDetails,
                                getString(R.string.general_pop_up_dialog_btn_ok), null).setCallback(new BottomSheetActionListener() {
                            @Override
                            public void a(AlertDialogFragment dialog) {
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void b(AlertDialogFragment dialog) {
                            }
                        });
                    }
                    break;
                case SPLIT_FARE_CHECKOUT_LOADER_ID:
                    hideProgress();
                    // A successful checkout clears the session's split-fare flag and stays on the
                    // current screen.
                    SessionManager.getInstance().setSplitFareActive(false);
                    break;
                case SPLIT_FARE_REJECT_INVITE_LOADER_ID:
                    //request was rejected
                    hideProgress();
                    finish();
                    break;
                case SPLIT_FARE_DRIVER_LOCATION_LOADER_ID:
                    updateTaxiArrived(result);
            }
        } else if (result != null && !result.isErrorHandled()) {
            switch (loader.getId()) {
                case SWITCH_TO_CREDIT_CARD_LOADER_ID:
                    //Failed to switch to credit card
                    awaitingResult = false;
                    hideProgress();
                    AppState.getInstance().setSelectedCardId((String) null);
                    AppState.getInstance().clearCreditCards();
                    DialogFactory.showDialog(getSupportFragmentManager(),
                            new Handler(),
                            getString(R.string.general_pop_up_dialog_title_notice),
                            result.getError().getMessage(),
                            getString(R.string.general_pop_up_dialog_btn_ok));
                    break;
                case SPLIT_FARE_INVITE_LOADER_ID:
                    hideProgress();
                    DialogFactory.showDialog(getSupportFragmentManager(), new Handler(),
                            getString(R.string.general_pop_up_dialog_title_notice),
                            result.getError().getLocalizedMessage(), getString(R.string.general_pop_up_dialog_btn_ok), null);
                    break;
                case SPLIT_FARE_DRIVER_LOCATION_LOADER_ID:
                    //if fails stop polling and continue
                    Logger.debug(TAG, "problem with location service stop calling api so driver won't move");
                    // One failed location request stops polling for good. Only a later
                    // onDriverArrived could post it again.
                    if (pollHandler != null) {
                        pollHandler.removeCallbacksAndMessages(null);
                    }
                    break;
                case SPLIT_FARE_ACCEPT_INVITE_LOADER_ID:
                case SPLIT_FARE_ORDER_STATUS_LOADER_ID:
                case SPLIT_FARE_REJECT_INVITE_LOADER_ID:
                    // Accept, status and reject failures share one dialog. Its a callback
                    // dismisses the dialog and finishes the activity.
                    hideProgress();
                    //same handling for accept and reject
                    DialogFactory.showErrorDialog(getSupportFragmentManager(), new Handler(),
                            getString(R.string.general_pop_up_dialog_title_notice),
                            result.getError().getLocalizedMessage(),
                            getString(R.string.general_pop_up_dialog_btn_ok), null).setCallback(new BottomSheetActionListener() {
                        @Override
                        public void a(AlertDialogFragment dialog) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void b(AlertDialogFragment dialog) {
                        }
                    });

                    break;
                // Failures to remove a participant or to check out only show the message. The
                // activity stays on the current screen.
                case SPLIT_FARE_CANCEL_LOADER_ID:
                case SPLIT_FARE_CHECKOUT_LOADER_ID:
                    //failed to remove the participant on inviter flow, or to check out
                    hideProgress();
                    DialogFactory.showDialog(getSupportFragmentManager(), new Handler(),
                            getString(R.string.general_pop_up_dialog_title_notice),
                            result.getError().getLocalizedMessage(), getString(R.string.general_pop_up_dialog_btn_ok), null);
                    break;

            }
        }
    }

    /**
     * Updates the taxi arrived screen with the driver's location, or stops polling if it is not shown
     *
     * @param result
     */
    private void updateTaxiArrived(LoaderResult result) {
        // The division ID passed is the driver's when the ride has a fallback class and a driver
        // division. Otherwise it is the ride's division.
        if (hasFragment("GT/TaxiArrivedFragment")) {

            ((TaxiArrivedDialogFragment) getSupportFragmentManager().findFragmentByTag("GT/TaxiArrivedFragment"))
                    .updateMarkers((SparseArray<TaxiMarkerHolder>) result.getData(), true,
                            true, ride.hasFallbackClass() && ride.getDriverDivision() != null ? ride
                                    .getDriverDivision().getId() : ride.getRideDivision().getId());

        } else {
            // When the popup is gone, pending polls are removed. The already scheduled repeat is
            // cancelled after the last result arrives.
            if (pollHandler != null) {
                pollHandler.removeCallbacksAndMessages(null);
            }
        }


    }

    /**
     * Extract list of selected contacts phone numbers
     *
     * @return - list of selected contacts phone numbers
     */
    private ArrayList<String> selectedContactNumbers() {
        ArrayList<String> participants = new ArrayList<String>();
        for (GTContact contact : contacts) {
            for (SelectableItem phoneItem : contact.getContacts()) {
                if (phoneItem.isSelected()) {
                    participants.add(phoneItem.getValue());
                }
            }
        }
        return participants;
    }


    @Override
    public void onLoaderReset(Loader<LoaderResult> loader) {

    }

    @Override
    public void onResumeLoading() {
        super.onResumeLoading();
    }

    @Override
    protected void onError(Exception ex) {
        // Hides any progress left by a running loader before the dialog. The dialog's a callback
        // dismisses it and finishes the activity.
        super.onError(ex);
        hideProgress();
        //show error message; pressing the button finishes the activity
        DialogFactory.showDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                ex.getLocalizedMessage(), getString(R.string.general_pop_up_dialog_btn_ok), null).setCallback(new BottomSheetActionListener() {
            @Override
            public void a(AlertDialogFragment dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void b(AlertDialogFragment dialog) {
            }
        });
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean displayHomeAsUp) {
        // Lets fragments switch the home arrow on or off through this activity's action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(displayHomeAsUp);
    }
}
