package com.veldevia.android.activities.current;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;

import com.veldevia.android.R;
import com.veldevia.android.api.ApiException;
import com.veldevia.android.model.GTContact;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.SelectableItem;
import com.veldevia.android.model.splitfare.SplitFareParticipant;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.settings.Settings;

import java.util.ArrayList;
import java.util.List;

import unnamed.AcceptInviteLoader;
import unnamed.AcceptInviteeFragment;
import unnamed.AsyncLoaderWrapper;
import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.BaseLoader;
import unnamed.BottomSheetActionListener;
import unnamed.ContactListCallback;
import unnamed.ContactListFragment;
import unnamed.CreditCardListener;
import unnamed.DialogFactory;
import unnamed.AlertDialogFragment;
import unnamed.DriverInfoListener;
import unnamed.DriverLocationLoader;
import unnamed.DriverStateListener;
import unnamed.InviteeListener;
import unnamed.LoaderResult;
import unnamed.Logger;
import unnamed.NetworkTask;
import unnamed.NetworkUtils;
import unnamed.OrderStatusLoader;
import unnamed.PushManager;
import unnamed.RejectInviteLoader;
import unnamed.SessionManager;
import unnamed.SplitFareCancelLoader;
import unnamed.SplitFareInfoFragment;
import unnamed.SplitFareInviteLoader;
import unnamed.SplitFareParticipantListener;
import unnamed.SwitchToCreditCardLoader;
import unnamed.TaxiArrivedData;
import unnamed.TaxiArrivedFragment;
import unnamed.WelcomeInviterFragment;

/**
 * Manages the different screens in split fare flow
 */
public class SplitFareActivity extends BaseActivity implements ContactListCallback, CreditCardListener,
        InviteeListener, SplitFareParticipantListener, DriverInfoListener, DriverStateListener {

    private static final String TAG = "SplitFareActivity";
    private List<GTContact> contacts;
    private int orderId;
    /**
     * Loader ids must stay distinct because onCreateLoader and onLoadFinished dispatch on them.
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
     * Milliseconds, shared by the order status retry and the driver location poll.
     */
    private static final int POLL_INTERVAL = 5000;
    private Intent resultIntent;
    /**
     * True while a credit card verification result is expected through onRideUpdated.
     */
    private boolean awaitingResult;
    private Handler retryHandler;
    private Handler pollHandler;
    /**
     * Returned to the caller in finish(). onDriverArrived sets it to 5 and onDriverLeft sets it to
     * 6.
     */
    private int state;
    private Ride ride;

    /**
     * Posted on retryHandler only while the invite status is pending, so each pending result
     * schedules exactly one more status load.
     */
    private Runnable reloadRunnable = new Runnable() {

        @Override
        public void run() {
            //start a new loader to reload all data
            getSupportLoaderManager().b(SPLIT_FARE_ORDER_STATUS_LOADER_ID, null, SplitFareActivity.this);
        }
    };


    /**
     * Reschedules itself on every tick, even when no request is sent. It only stops through
     * removeCallbacksAndMessages in onStop, on a location failure, or when the taxi arrived screen
     * is gone. A request needs a positive driver id.
     */
    private Runnable pollRunnable = new Runnable() {
        public void run() {
            if (ride != null && ride.getDriver() != null && ride.getDriver().getId() > 0) {
                Bundle b = new Bundle();
                b.putString("ids", String.valueOf(currentRide.getDriver().getId()));
                getSupportLoaderManager().b(SPLIT_FARE_DRIVER_LOCATION_LOADER_ID, b, SplitFareActivity.this);
            }
            // Re-run every interval ...
            pollHandler.postDelayed(this, POLL_INTERVAL);
        }
    };



    @Override
    protected void onActivityDestroyed() {
        // Pairs with register in onActivityCreated.
        SessionManager.getInstance().unregister(this);
        if (retryHandler != null) {
            // Drops any pending status reload so no loader starts after destroy.
            retryHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pollHandler != null) {
            // Stops driver location polling while the activity is not visible.
            pollHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        SessionManager.getInstance().register(this);
        c().b(true);
        //result intent to pass data to previous activity
        resultIntent = new Intent();
        // Both handlers are created before any fragment or loader can post to them.
        retryHandler = new Handler();
        pollHandler = new Handler();
        setContentView(R.layout.split_fare_activity);
        setTitle(getString(R.string.split_fare_activity_title));
        PushManager.setActiveScreen(12357);
        //get up to date ride
        ride = AppState.getInstance().getCurrentRide();

        // Without the extra, state stays 0. The default 3 applies only when the extra exists but
        // is not an int.
        if (getIntent().hasExtra("PARAM_STATE")) {
            state = getIntent().getIntExtra("PARAM_STATE", 3);
        }

        // The invitee check comes first, so the invitee screen shows even when there is no current
        // ride.
        if (AppState.getInstance().isSplitFareInvitee()) {
            showAcceptInvitee();
        } else if (ride != null) {
            if (ride.getSplitFareParticipants().hasParticipants()) {
                showParticipants(ride.getSplitFareParticipants(), false);
            } else {
                showWelcomeInviter();
            }
        } else {
            // There is no ride to show, so the activity closes right away. resultIntent already
            // exists, so finish() can add the state.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            if (getSupportFragmentManager().e() > 1) {
                //special case if list of contacts is displayed all back clicks should be handled by it
                if (hasFragment("GT/ContactListFragment")) {
                    ContactListFragment fragment = (ContactListFragment) getSupportFragmentManager().a(
                            "GT/ContactListFragment");
                    fragment.onHomeClicked();
                }
                getSupportFragmentManager().c();
                //change home button to match the previous fragment
                updateHomeButton();
            } else {
                // At the root screen the fragment gets its home callback before the activity
                // finishes.
                if (hasFragment("WelcomeInviterFragment")) {
                    WelcomeInviterFragment fragment = (WelcomeInviterFragment) getSupportFragmentManager()
                            .a("WelcomeInviterFragment");
                    fragment.onHomeClicked();
                } else if (hasFragment("GT/ContactListFragment")) {
                    ContactListFragment fragment = (ContactListFragment) getSupportFragmentManager().a(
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

    @Override
    public void onBackPressed() {
        //do not handle Home press in show taxi arrived or show ride invitation
        if (!hasFragment("GT/TaxiArrivedFragment") && !hasFragment("AcceptInviteeFragment")) {
            // The visible fragment is told about the back press before the back stack changes.
            if (hasFragment("WelcomeInviterFragment")) {
                WelcomeInviterFragment fragment = (WelcomeInviterFragment) getSupportFragmentManager()
                        .a("WelcomeInviterFragment");
                fragment.onBackClicked();
            } else if (hasFragment("GT/ContactListFragment")) {
                ContactListFragment fragment = (ContactListFragment) getSupportFragmentManager()
                        .a("GT/ContactListFragment");
                fragment.onBackClicked();
            }

            if (getSupportFragmentManager().e() > 1) {
                getSupportFragmentManager().c();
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
        // Only RESULT_OK is handled, so a cancelled screen leaves everything as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Matches the request code used in startAddCreditCard.
                case 33:
                    // The loading dialog stays until onRideUpdated reports the card verification
                    // status.
                    awaitingResult = true;
                    showLoadingDialog("REQUEST_ADD_CREDIT_CARD_INVITER");
                    break;
                // Matches the request code used in openInvitedFlow. The order id comes from the
                // returned extras, so data must be present.
                case 34:
                    int orderId = data.getExtras().getInt("PARAM_ORDER_ID");
                    acceptInvite(orderId);
                    break;
                case 1116:
                    // Uses the order id stored by acceptInvite, openInvitedFlow or
                    // onInviteRemoved.
                    acceptInvite(this.orderId);
                    break;
            }

        }
    }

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
        // The guard keeps a second invitee screen from being stacked.
        if (!hasFragment("AcceptInviteeFragment")) {
            AcceptInviteeFragment fragment = new AcceptInviteeFragment();
            getSupportFragmentManager().a().b(R.id.fragment_layout, fragment, "AcceptInviteeFragment")
                    .a("AcceptInviteeFragment").d();
        }
    }

    /**
     * Will display the inviter welcome screen.
     */
    public void showWelcomeInviter() {
        Bundle args = new Bundle();
        args.putBoolean("PARAM_FIRST_TIME", AppState.getInstance().isFirstSplitFare());
        args.putInt("PARAM_STATE", state);
        WelcomeInviterFragment fragment = new WelcomeInviterFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().a()
                .b(R.id.fragment_layout, fragment, "WelcomeInviterFragment").
                a("WelcomeInviterFragment").c();
    }

    @Override
    public void showContactList() {
        if (hasFragment("WelcomeInviterFragment")) {
            //remove welcome screen
            getSupportFragmentManager().c();
        }
        Bundle b = new Bundle();
        b.putBoolean("PARAM_PHONE_ONLY_MODE", true);
        b.putBoolean("PARAM_SINGLE_CHOICE_MODE", true);
        //source of GA event
        b.putString("PARAM_ORIGIN_SOURCE", "split");
        b.putInt("PARAM_ORDER_ID", ride.getOrderId());
        b.putInt("PARAM_MAX_PARTICIPANTS", ride.getClassInfo().getMaxSplitFareParticipants());
        // Free slots on the contact list. If there are participants, this is the maximum minus the
        // current count, for example 4 - 2 = 2. With no participants it is one less than the
        // maximum, for example 4 - 1 = 3.
        b.putInt("PARAM_MAX_CONTACTS",
                ride.getSplitFareParticipants().hasParticipants()
                        ? (ride.getClassInfo().getMaxSplitFareParticipants()
                                - ride.getSplitFareParticipants().getParticipantCount())
                        : (ride.getClassInfo().getMaxSplitFareParticipants() - 1));
        b.putInt("PARAM_ORDER_ID", ride.getOrderId());
        ContactListFragment fragment = new ContactListFragment();
        fragment.setArguments(b);
        getSupportFragmentManager().a()
                .b(R.id.fragment_layout, fragment, "GT/ContactListFragment").a("GT/ContactListFragment").c();
    }

    @Override
    public void showCreditCardFailed() {
        DialogFactory.showMessageDialog(getSupportFragmentManager(), new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice),
                getString(R.string.split_fare_credit_card_j5_failed),
                getString(R.string.general_pop_up_dialog_btn_ok), null).setListener(new BottomSheetActionListener() {
            @Override
            public void onPositiveClick(AlertDialogFragment dialog) {
                finish();
            }

            @Override
            public void onNegativeClick(AlertDialogFragment dialog) {
            }
        });
    }

    @Override
    public void switchToCreditCard() {
        // Set before the loader starts so onRideUpdated waits for the verification status.
        awaitingResult = true;
        getSupportLoaderManager().b(SWITCH_TO_CREDIT_CARD_LOADER_ID, null, this);
    }

    @Override
    public void startAddCreditCard() {
        SessionManager.getInstance().startForResult(SplitFareActivity.this, "Split Fare Inviter",
                null,
                33);
    }

    @Override
    public void inviteContacts(List<GTContact> contacts) {
        //Inviter clicked "Invite phone contacts"
        this.contacts = contacts;
        // contacts must be stored first, because onCreateLoader reads them through
        // selectedContactNumbers.
        getSupportLoaderManager().b(SPLIT_FARE_INVITE_LOADER_ID, null, this);
    }

    @Override
    public void removeParticipant(SplitFareParticipant item) {
        // The owner removes a participant by phone, while anyone else checks themselves out by
        // order id.
        if (ride.isSplitFareOwner()) {
            //remove specific participant
            Bundle bundle = new Bundle();
            bundle.putString("PARAM_PHONE", item.getPhone());
            getSupportLoaderManager().b(SPLIT_FARE_CANCEL_LOADER_ID, bundle, this);
        } else {
            //remove self from split fare participant
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_ORDER_ID", ride.getOrderId());
            getSupportLoaderManager().b(SPLIT_FARE_CHECKOUT_LOADER_ID, bundle, this);
        }
    }

    /**
     * Will replace the current fragment with list of all participants
     * @param holder - the participant holder object
     * @param fromBackStack - if true an open dialog is dismissed before the existing list is updated
     */
    private void showParticipants(SplitFareParticipantsHolder holder, boolean fromBackStack) {
        // If the list is already shown it is updated in place, and only otherwise is it created
        // fresh.
        SplitFareInfoFragment fragment = (SplitFareInfoFragment) getSupportFragmentManager().a("SplitFareInfoFragment");
        if (fragment == null) {
            //pop the whole back stack
            getSupportFragmentManager().a(null, 1);
            Bundle b = new Bundle();
            b.putSerializable("PARAM_PARTICIPANTS", holder);
            b.putInt("PARAM_MAX_PARTICIPANTS", ride.getClassInfo().getMaxSplitFareParticipants());
            b.putBoolean("PARAM_SPLIT_FARE_OWNER", ride.isSplitFareOwner());
            SplitFareInfoFragment splitFragment = new SplitFareInfoFragment();
            splitFragment.setArguments(b);
            getSupportFragmentManager().a()
                    .b(R.id.fragment_layout, splitFragment, "SplitFareInfoFragment").
                    a("SplitFareInfoFragment").c();
        } else {
            if (fromBackStack) {
                NetworkUtils.dismissDialogs(getSupportFragmentManager());
            }

            if (ride != null) {
                // Keeps the cached ride in step with the list that is shown.
                ride.setSplitFareParticipantsHolder(holder);
            }

            fragment.updateParticipants(holder);
        }
    }

    @Override
    public void rejectInvite(int orderId) {
        //invitee rejects the invite
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_ORDER_ID", orderId);
        getSupportLoaderManager().b(SPLIT_FARE_REJECT_INVITE_LOADER_ID, bundle, this);
    }

    @Override
    public void acceptInvite(int orderId) {
        // Stored so the order status loader and request code 1116 both use this id.
        this.orderId = orderId;
        //invitee confirms invite
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_ORDER_ID", orderId);
        getSupportLoaderManager().b(SPLIT_FARE_ACCEPT_INVITE_LOADER_ID, bundle, this);

    }

    @Override
    public void openInvitedFlow(int orderId) {
        // Stored so later status loads use the same order.
        this.orderId = orderId;
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_ORDER_ID", orderId);
        SessionManager.getInstance().startForResult(SplitFareActivity.this, "Split Fare Invited",
                bundle,
                34);
    }

    @Override
    public void onInviteRemoved(int orderId) {
        this.orderId = orderId;
        refreshRide();
    }

    @Override
    public void showDriverInfo() {
        if (ride != null) {
            Intent intent = new Intent(this, DriverInfoActivity.class);
            startActivityForResult(intent, 6);
        }
    }

    @Override
    public void leaveSplitFare() {
        // Runs outside the loader manager. Only unhandled failures show an error, and success
        // shows nothing.
        NetworkTask task = new NetworkTask() {
            @Override
            protected void onPostExecute(Object val) {
                onResult((LoaderResult) val);
            }

            protected void onResult(LoaderResult result) {
                //show an error pop up if the action failed
                if ((result != null && result.getException() != null && !result.isHandled())) {
                    DialogFactory.showErrorMessage(SplitFareActivity.this, result.getException().getMessage());
                }
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("phone", Settings.getInstance().getUser().getPhone());
        bundle.putInt("rideId", currentRide.getOrderId());
        NetworkUtils.executeTask(task, bundle);
        getSupportFragmentManager().c();
    }

    @Override
    public void onRideUpdated(Ride ride) {
        super.onRideUpdated(ride);
        this.ride = ride;

        // A status of 0 keeps waiting, and any other value ends the wait. 1 opens the contact list
        // and 2 shows the failure notice. Any other non-zero value only hides the loading dialog.
        if (awaitingResult && (ride.getCreditCardVerificationStatus() != 0)) {
            awaitingResult = false;
            hideLoadingDialog();
            if (ride.getCreditCardVerificationStatus() == 1) {
                //after switch to credit card
                NetworkUtils.dismissDialogs(getSupportFragmentManager());
                showContactList();

            } else if (ride.getCreditCardVerificationStatus() == 2) {
                //Payment authorization failed
                DialogFactory.showMessageDialog(getSupportFragmentManager(), new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        getString(R.string.split_fare_credit_card_j5_failed),
                        getString(R.string.general_pop_up_dialog_btn_ok), null);
            }
        } else if (!awaitingResult) {
            //update the participants list
            SplitFareInfoFragment fragment = (SplitFareInfoFragment) getSupportFragmentManager()
                    .a("SplitFareInfoFragment");
            if (fragment != null) {
                fragment.updateParticipants(ride.getSplitFareParticipants());
            }
        }
    }


    @Override
    public void onDriverArrived() {
        // Repeated arrival events run this only once, because state stays 5 until onDriverLeft
        // sets 6.
        if (state != 5) {
            state = 5;
            // While the invitee screen is shown, arrival goes through the base class flow, and
            // neither the popup nor polling starts.
            if (hasFragment("AcceptInviteeFragment")) {
                Logger.debug(TAG, "this case we want to do regular flow");
                super.onDriverArrived();
            } else {
                Logger.debug(TAG, "show driver arrived popup");
                // The first location request runs at once, and later ones run every POLL_INTERVAL.
                pollHandler.post(pollRunnable);
                TaxiArrivedFragment fragment = new TaxiArrivedFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("PARAM_ORDER", ride);
                fragment.setArguments(bundle);
                getSupportFragmentManager().a()
                        .b(R.id.taxi_arrived, fragment, "GT/TaxiArrivedFragment").
                        a("GT/TaxiArrivedFragment").d();
            }
        }
    }

    @Override
    public void onDriverLeft() {
        // Guarded like onDriverArrived, so repeated leave events act once.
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

    @Override
    public AsyncLoaderWrapper<LoaderResult> onCreateLoader(int id, Bundle args) {
        // Unknown ids return null.
        BaseLoader loader = null;
        if (id == SWITCH_TO_CREDIT_CARD_LOADER_ID) {
            // Every loading dialog shown here is hidden in onLoadFinished or onRideUpdated. The
            // order status and driver location loaders show none because they repeat.
            showLoadingDialog("SWITCH_TO_CREDIT_CARD_LOADER_ID");
            loader = new SwitchToCreditCardLoader(getApplicationContext(), Settings.getInstance().getUser().getPhone());
        } else if (id == SPLIT_FARE_INVITE_LOADER_ID) {
            showLoadingDialog("SPLIT_FARE_INVITE_LOADER_ID");
            loader = new SplitFareInviteLoader(getApplicationContext(),
                    Settings.getInstance().getUserPhone(), ride.getOrderId(), selectedContactNumbers());
        } else if (id == SPLIT_FARE_CANCEL_LOADER_ID) {
            showLoadingDialog("SPLIT_FARE_CANCEL_LOADER_ID");
            String phone = args.getString("PARAM_PHONE");
            loader = new SplitFareCancelLoader(getApplicationContext(), Settings.getInstance().getUserPhone(),
                    ride.getOrderId(), phone);
        } else if (id == SPLIT_FARE_ACCEPT_INVITE_LOADER_ID) {
            showLoadingDialog("SPLIT_FARE_ACCEPT_INVITE_LOADER_ID");
            loader = new AcceptInviteLoader(getApplicationContext(),
                    Settings.getInstance().getUserPhone(), args.getInt("PARAM_ORDER_ID"));
        } else if (id == SPLIT_FARE_REJECT_INVITE_LOADER_ID || id == SPLIT_FARE_CHECKOUT_LOADER_ID) {
            showLoadingDialog("SPLIT_FARE_REJECT_INVITE_LOADER_ID");
            loader = new RejectInviteLoader(getApplicationContext(), Settings.getInstance().getUserPhone(),
                    args.getInt("PARAM_ORDER_ID"));
        } else if (id == SPLIT_FARE_ORDER_STATUS_LOADER_ID) {
            //Split fare poll to get the status of invitation
            loader = new OrderStatusLoader(getApplicationContext(), Settings.getInstance().getUserPhone(), orderId);
        } else if (id == SPLIT_FARE_DRIVER_LOCATION_LOADER_ID) {
            //get the driver's location
            loader = new DriverLocationLoader(getApplicationContext(),
                    args.getString("ids"), currentRide.getClassInfo().getLocationKey(), currentRide.getOrderId());
        }
        return loader;
    }

    @Override
    public void onLoadFinished(AsyncLoaderWrapper<LoaderResult> loader, final LoaderResult result) {
        getSupportLoaderManager().a(loader.getId());
        // A null result falls through both branches, so no dialog is hidden or shown.
        if (result != null && result.getException() == null) {
            switch (loader.getId()) {
                case SWITCH_TO_CREDIT_CARD_LOADER_ID:
                    // The loading dialog stays up after this success. onRideUpdated hides it once
                    // the ride reports a non-zero credit card verification status, since
                    // awaitingResult was set in switchToCreditCard.
                    AppState.getInstance().setSwitchingToCreditCard(false);
                    break;
                case SPLIT_FARE_INVITE_LOADER_ID:
                    hideLoadingDialog();
                    // Posted so the fragment change runs after onLoadFinished returns, because the
                    // fragment manager rejects transactions inside loader callbacks. The invite
                    // result passes true, so any open dialog is dismissed before an existing list
                    // is updated.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            showParticipants((SplitFareParticipantsHolder) result.getData(), true);
                        }
                    });

                    break;
                case SPLIT_FARE_CANCEL_LOADER_ID:
                    hideLoadingDialog();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            showParticipants((SplitFareParticipantsHolder) result.getData(), false);
                        }
                    });
                    break;
                case SPLIT_FARE_ACCEPT_INVITE_LOADER_ID:
                    // A successful accept starts polling the invite status for this.orderId.
                    getSupportLoaderManager().b(SPLIT_FARE_ORDER_STATUS_LOADER_ID, null, this);
                    break;
                case SPLIT_FARE_ORDER_STATUS_LOADER_ID:
                    SplitFareParticipantsHolder holder = (SplitFareParticipantsHolder) result.getData();
                    String status = holder.getStatus(Settings.getInstance().getUserPhone());
                    // Status matching ignores case. "Created", "Wait For Approval" and "Pending"
                    // ask for the order status again after POLL_INTERVAL (5000 ms = 5 s).
                    // "Approved" moves the order state, and any other status is treated as an
                    // expired invite.
                    if (status.equalsIgnoreCase("Created") ||
                            status.equalsIgnoreCase("Wait For Approval") ||
                            status.equalsIgnoreCase("Pending")) {
                        // wait 5 seconds and send another request to the order status
                        retryHandler.postDelayed(reloadRunnable, POLL_INTERVAL);
                    } else if (status.equalsIgnoreCase("Approved")) {
                        orderStateManager.updateState(orderId, 8,
                                orderStateManager.getCurrentState());
                    } else {
                        //invite expired
                        final String statusDetails = holder.getStatusDetails(Settings.getInstance().getUserPhone());
                        //show error message; pressing the button finishes the activity
                        DialogFactory.showErrorDialog(getSupportFragmentManager(), new Handler(),
                                getString(R.string.general_pop_up_dialog_title_notice),
                                TextUtils.isEmpty(statusDetails) ? getString(R.string.split_fare_invitee_expired) : statusDetails,
                                getString(R.string.general_pop_up_dialog_btn_ok), null).setListener(new BottomSheetActionListener() {
                            @Override
                            public void onPositiveClick(AlertDialogFragment dialog) {
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onNegativeClick(AlertDialogFragment dialog) {
                            }
                        });
                    }
                    break;
                case SPLIT_FARE_CHECKOUT_LOADER_ID:
                    hideLoadingDialog();
                    // Checkout success leaves the activity open and marks split fare inactive.
                    SessionManager.getInstance().setSplitFareActive(false);
                    break;
                case SPLIT_FARE_REJECT_INVITE_LOADER_ID:
                    //request was rejected
                    hideLoadingDialog();
                    // Finishing also returns the current state to the caller.
                    finish();
                    break;
                case SPLIT_FARE_DRIVER_LOCATION_LOADER_ID:
                    updateTaxiArrived(result);
            }
        } else if (result != null && !result.isHandled()) {
            switch (loader.getId()) {
                case SWITCH_TO_CREDIT_CARD_LOADER_ID:
                    //Failed to switch to credit card
                    hideLoadingDialog();
                    // After a failed switch, the selected card and cached cards are cleared.
                    AppState.getInstance().setSelectedCreditCard((String) null);
                    AppState.getInstance().clearCreditCards();
                    DialogFactory.showSimpleErrorDialog(getSupportFragmentManager(),
                            new Handler(),
                            getString(R.string.general_pop_up_dialog_title_notice),
                            result.getException().getMessage(),
                            getString(R.string.general_pop_up_dialog_btn_ok));
                    break;
                case SPLIT_FARE_INVITE_LOADER_ID:
                    hideLoadingDialog();
                    DialogFactory.showMessageDialog(getSupportFragmentManager(), new Handler(),
                            getString(R.string.general_pop_up_dialog_title_notice),
                            result.getException().getLocalizedMessage(), getString(R.string.general_pop_up_dialog_btn_ok), null);
                    break;
                case SPLIT_FARE_DRIVER_LOCATION_LOADER_ID:
                    //if fails stop polling and continue
                    Logger.debug(TAG, "problem with location service stop calling api so driver won't move");
                    // Polling stops here, so the driver stays at the last known location on
                    // screen.
                    if (pollHandler != null) {
                        pollHandler.removeCallbacksAndMessages(null);
                    }
                    break;
                case SPLIT_FARE_ACCEPT_INVITE_LOADER_ID:
                case SPLIT_FARE_REJECT_INVITE_LOADER_ID:
                    hideLoadingDialog();
                    //same handling for accept and reject
                    DialogFactory.showErrorDialog(getSupportFragmentManager(), new Handler(),
                            getString(R.string.general_pop_up_dialog_title_notice),
                            result.getException().getLocalizedMessage(),
                            getString(R.string.general_pop_up_dialog_btn_ok), null).setListener(new BottomSheetActionListener() {
                        @Override
                        public void onPositiveClick(AlertDialogFragment dialog) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onNegativeClick(AlertDialogFragment dialog) {
                        }
                    });

                    break;
                case SPLIT_FARE_CANCEL_LOADER_ID:
                    //failed to remove the participant on inviter flow
                    hideLoadingDialog();
                    DialogFactory.showMessageDialog(getSupportFragmentManager(), new Handler(),
                            getString(R.string.general_pop_up_dialog_title_notice),
                            result.getException().getLocalizedMessage(), getString(R.string.general_pop_up_dialog_btn_ok), null);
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
        // Location results apply only while the taxi arrived screen exists. Otherwise polling is
        // stopped so no further requests are made.
        if (hasFragment("GT/TaxiArrivedFragment")) {

            ((TaxiArrivedFragment) getSupportFragmentManager().a("GT/TaxiArrivedFragment"))
                    .updateDriverLocation((TaxiArrivedData) result.getData(), true,
                            true, ride.hasFallbackClass() && ride.getFallbackClassInfo() != null ? ride
                                    .getFallbackClassInfo().getId() : ride.getClassInfo().getId());

        } else {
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
        // contacts must be set by inviteContacts before the invite loader runs. One contact can
        // add several selected numbers, and none selected gives an empty list.
        for (GTContact contact : contacts) {
            for (SelectableItem phoneItem : contact.getPhoneItems()) {
                if (phoneItem.isSelected()) {
                    participants.add(phoneItem.getValue());
                }
            }
        }
        return participants;
    }


    @Override
    public void onLoaderReset(AsyncLoaderWrapper<LoaderResult> loader) {

    }

    @Override
    protected void onActivityResumed() {
        super.onActivityResumed();
    }

    @Override
    protected void onError(ApiException ex) {
        super.onError(ex);
        // Any loading dialog is hidden before the error is shown.
        hideLoadingDialog();
        //show error message; pressing the button finishes the activity
        DialogFactory.showMessageDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                ex.getLocalizedMessage(), getString(R.string.general_pop_up_dialog_btn_ok), null).setListener(new BottomSheetActionListener() {
            @Override
            public void onPositiveClick(AlertDialogFragment dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onNegativeClick(AlertDialogFragment dialog) {
            }
        });
    }

    @Override
    public void setDisplayHomeAsUp(boolean displayHomeAsUp) {
        c().b(displayHomeAsUp);
    }
}
