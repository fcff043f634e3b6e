/*
 * Shows the invited user a split-fare invitation and lets them accept or decline it. onAttach
 * binds the host activity, and onCreate takes the pending invitation from AppConfig.
 * onActivityCreated then fills the title, subtitle and both buttons and runs initViews. The button
 * listeners hand the invitation's order id to the host. If READ_CONTACTS is granted, a contact
 * lookup loader runs on the inviter's name, and its result rewrites the title and subtitle with
 * the matched contact's display name.
 */
package com.veldevia.android.legacy.fragments.splitfare;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.loaders.ContactLookupLoader;
import com.veldevia.android.legacy.model.RemoteSplitFareInvitationNotification;
import com.veldevia.android.legacy.settings.Settings;

import unnamed.AcceptInviteeListener;
import unnamed.AppConfig;
import unnamed.ContactLookupData;
import unnamed.ContactLookupResult;
import unnamed.ExperimentUtils;
import unnamed.ServiceTypes;

public class InviteeFragment extends AnimationFragment implements LoaderManager.LoaderCallbacks<ContactLookupResult> {

    /**
     * Filled once in onCreate from the pending invitation; because the instance is retained, it
     * survives activity recreation even though the pending copy has been consumed.
     */
    public RemoteSplitFareInvitationNotification mInvitation;

    /**
     * Set in onAttach; it receives every accept and decline action, each keyed by mInvitation's
     * order id.
     */
    public AcceptInviteeListener mHost;
    public TextView mTitle;
    public TextView mSubTitle;
    public Button mYes;
    public Button mNo;

    /**
     * Reads views from getView(), so it can only run once the view exists, and it reads
     * mInvitation, which onCreate fills.
     */
    public final void setUpTextAndButtons() {
        mTitle = (TextView) getView().findViewById(R.id.lbl_title);
        mSubTitle = (TextView) getView().findViewById(R.id.lbl_subtitle);
        mYes = (Button) getView().findViewById(R.id.btn_yes);
        mNo = (Button) getView().findViewById(R.id.btn_no);

        // A category equal to ServiceTypes.TRANSPORTATION, ignoring case, picks the transportation
        // title; any other category, including null, picks the generic one.
        mTitle.setText(getString(ServiceTypes.TRANSPORTATION.equalsIgnoreCase(mInvitation.getCategory()) ? R.string.split_fare_invitee_title_transportation : R.string.split_fare_invitee_title, mInvitation.getInviterName()));

        // With no stored card, the subtitle is the add-card line, a newline, then the tip naming
        // the inviter.
        if (!Settings.getInstance().getCreditCardManager().hasCreditCard(false)) {

            mSubTitle.setText(getString(R.string.split_fare_invitee_subtitle_add_card) + "\n" + getString(R.string.split_fare_invitee_tip, mInvitation.getInviterName()));

        } else {

            mSubTitle.setText(getString(R.string.split_fare_invitee_tip, mInvitation.getInviterName()));
        }

        mYes.setText(R.string.split_fare_invitee_btn_accept);
        mNo.setText(R.string.split_fare_invitee_btn_decline);

        mYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The card check runs again at click time, so a card added after the screen was
                // drawn switches the path. With no card, the host adds one and then accepts. With
                // a card, the user picks a payment first only when the host allows it and there is
                // an outstanding balance; otherwise the invitation is accepted directly.
                if (!Settings.getInstance().getCreditCardManager().hasCreditCard(false)) {

                    mHost.addCardAndAccept(mInvitation.getOrderId());

                } else {

                    if (mHost.canChoosePayment() && Settings.getInstance().hasOutstandingBalance()) {
                        mHost.choosePaymentAndAccept(mInvitation.getOrderId());
                    } else {
                        mHost.acceptInvitation(mInvitation.getOrderId());
                    }

                }
            }
        });

        mNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHost.declineInvitation(mInvitation.getOrderId());
            }
        });

        // Only if we have permissions to read the selected contact
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
            // initLoader reuses an existing loader with id 1 if there is one; results arrive in
            // onLoadFinished on this fragment.
            getLoaderManager().initLoader(1, null, this);
        }
    }

    @Override
    public Loader<ContactLookupResult> onCreateLoader(int id, Bundle args) {
        // The lookup is keyed by the inviter's name string from the invitation.
        return new ContactLookupLoader(getContext(), mInvitation.getInviterName());
    }

    @Override
    public void onLoadFinished(Loader<ContactLookupResult> loader, ContactLookupResult data) {
        // Destroying the loader after its first result applies the contact data once and stops
        // further deliveries.
        getLoaderManager().destroyLoader(loader.getId());

        // Uses the first participant's display name in place of the raw inviter name and rebuilds
        // the subtitle with the same card rule as setUpTextAndButtons.
        ContactLookupData contactLookupData = (ContactLookupData) data.getData();
        mTitle.setText(getString(ServiceTypes.TRANSPORTATION.equalsIgnoreCase(mInvitation.getCategory()) ? R.string.split_fare_invitee_title_transportation : R.string.split_fare_invitee_title,
                contactLookupData.getParticipantsHolder().getParticipants().get(0).getDisplayName()));

        String tip = getString(R.string.split_fare_invitee_tip,
                contactLookupData.getParticipantsHolder().getParticipants().get(0).getDisplayName());
        if (!Settings.getInstance().getCreditCardManager().hasCreditCard(false)) {
            mSubTitle.setText(getString(R.string.split_fare_invitee_subtitle_add_card) + "\n" + tip);
        } else {
            mSubTitle.setText(tip);
        }
    }

    @Override
    public void onLoaderReset(Loader<ContactLookupResult> loader) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Views are bound and filled before the base initViews runs.
        super.onActivityCreated(savedInstanceState);
        // setUpTextAndButtons binds and fills the views before the base initViews runs.
        setUpTextAndButtons();
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast during attach so that mHost is always an AcceptInviteeListener before any
        // click can reach it.
        if (!(activity instanceof AcceptInviteeListener)) {
            throw new RuntimeException("Parent activity must implement IAcceptInvitee interface");
        }

        mHost = (AcceptInviteeListener) activity;
        // false puts the host into invitee mode; InviterFragment passes true to its host.
        mHost.setInviter(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps mInvitation across configuration changes, which matters
        // because the pending invitation is cleared below.
        setRetainInstance(true);

        // take the pending invitation, if there is one
        if (AppConfig.getInstance().hasPendingSplitFareInvitation()) {
            // Consumes the pending invitation: it is copied here and then cleared from AppConfig.
            mInvitation = AppConfig.getInstance().getPendingSplitFareInvitation();
            AppConfig.getInstance().clearPendingSplitFareInvitation();
        }
        else {
            // With no pending invitation, mInvitation stays null and the host activity is passed
            // to ExperimentUtils.onMissingInvitation.
            ExperimentUtils.onMissingInvitation(getHostActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.split_fare_invite_fragment, container, false);
    }
}
