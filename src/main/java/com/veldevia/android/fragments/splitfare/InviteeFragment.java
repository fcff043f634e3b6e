/*
 * Presents an incoming split-fare invitation with accept and decline buttons for a host activity
 * that must implement IInvitee. onCreate takes the invitation as its own comment describes, and
 * onSaveInstanceState keeps it. initUI fills the title and subtitle from the inviter name, wires
 * the buttons and, when READ_CONTACTS is granted, starts a ContactLookupLoader on the inviter
 * name. When that lookup finishes, the first participant's display name it returns replaces the
 * inviter name in the title and tip. Both buttons pass the invitation's order id to the callback
 * and log a split request event with the decision and the current card state.
 */
package com.veldevia.android.fragments.splitfare;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.loaders.ContactLookupLoader;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.RemoteSplitFareInvitationNotification;
import com.veldevia.android.model.splitfare.ContactsLookupHolder;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;

public class InviteeFragment extends AnimationFragment implements LoaderManager.LoaderCallbacks<LoaderResponse> {

    /**
     * Set in onAttach, which throws unless the host implements IInvitee, so the click handlers
     * call it without checks.
     */
    private IInvitee callback;

    /**
     * Set in onCreate; read by initUI, both button handlers and the loader, and written to the
     * saved state.
     */
    private RemoteSplitFareInvitationNotification mSplitFareInvitation;

    private TextView mTextViewTitle;
    private TextView mTextViewSubtitle;

    private Button mButtonYes;
    private Button mButtonNo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof IInvitee)) {
            throw new RuntimeException("Parent activity must implement IAcceptInvitee interface");
        } else {
            callback = (IInvitee) activity;

            callback.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // retain this fragment
        setRetainInstance(true);

        // The invitation is consumed once. It is read, removed from the profile, the stored
        // participant list is cleared, and all of it is saved. A screen rebuilt from its saved
        // state takes back the invitation it held. initUI and the click handlers expect it to be
        // set here.
        if (AppProfile.getInstance().hasPendingSplitFareInvitation()) {
            mSplitFareInvitation = AppProfile.getInstance().getPendingSplitFareInvitation();

            AppProfile.getInstance().removePendingSplitFareInvitation();

            Settings.getInstance().setSplitFareParticipantsHolder(null);
            AppProfile.getInstance().saveSettings();
        } else if (savedInstanceState != null) {
            mSplitFareInvitation = (RemoteSplitFareInvitationNotification) savedInstanceState.getSerializable("PARAM_INVITATION");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back when the profile no longer holds a
        // pending invitation.
        outState.putSerializable("PARAM_INVITATION", mSplitFareInvitation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.split_fare_invite_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initUI();
        initAnimation();
    }

    private void initUI() {

        mTextViewTitle = (TextView) getView().findViewById(R.id.lbl_title);
        mTextViewSubtitle = (TextView) getView().findViewById(R.id.lbl_subtitle);

        mButtonYes = (Button) getView().findViewById(R.id.btn_yes);
        mButtonNo = (Button) getView().findViewById(R.id.btn_no);

        // A transportation category, compared case-insensitively with the service type, picks its
        // own title wording; both wordings take the inviter name.
        mTextViewTitle.setText(getString(
                unnamed.ServiceTypes.TRANSPORTATION.equalsIgnoreCase(mSplitFareInvitation.getCategory())
                        ? R.string.split_fare_invitee_title_transportation
                        : R.string.split_fare_invitee_title
                , mSplitFareInvitation.getInviterName()));

        // Without an unexpired card, the add-card prompt comes first, on its own line above the
        // tip.
        if (!Settings.getInstance().getCreditCardManager().hasUnexpiredCard()) {
            mTextViewSubtitle.setText(getString(R.string.split_fare_invitee_subtitle_add_card)
                    + "\n" + getString(R.string.split_fare_invitee_tip, mSplitFareInvitation.getInviterName()));
        } else {
            mTextViewSubtitle.setText(getString(R.string.split_fare_invitee_tip, mSplitFareInvitation.getInviterName()));
        }

        mButtonYes.setText(R.string.split_fare_invitee_btn_accept);
        mButtonNo.setText(R.string.split_fare_invitee_btn_decline);

        mButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an unexpired card the user is sent to add one; with a card, an
                // outstanding balance is handled before accepting, and onAcceptClicked runs only
                // with a card and no balance.
                if (Settings.getInstance().getCreditCardManager().hasUnexpiredCard()) {
                    if (Settings.getInstance().shouldShowOutstandingBalance()) {
                        callback.onInviteeOutstandingBalance(mSplitFareInvitation.getOrderId());
                    } else {
                        callback.onAcceptClicked(mSplitFareInvitation.getOrderId());
                    }
                } else {
                    callback.onInviteeAddCreditCard(mSplitFareInvitation.getOrderId());
                }

                // Mix panel - Split Request decision
                MixPanelNew.Instance().eventSplitRequest(true, Settings.getInstance().getCreditCardManager().hasUnexpiredCard(), String.valueOf(mSplitFareInvitation.getOrderId()));
            }
        });

        mButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onDeclineClicked(mSplitFareInvitation.getOrderId());

                // Mix panel - Split Request decision
                MixPanelNew.Instance().eventSplitRequest(false, Settings.getInstance().getCreditCardManager().hasUnexpiredCard(), String.valueOf(mSplitFareInvitation.getOrderId()));
            }
        });

        // Whether the contacts permission is already granted or not.
        boolean userPermissionGranted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;

        // Without the permission no lookup runs, and the inviter name from the invitation stays on
        // screen.
        if (userPermissionGranted) {
            // initLoader reuses a loader already registered under id 1; since onLoadFinished
            // destroys it, a later initUI starts a new lookup.
            getLoaderManager().initLoader(1, null, this);
        }
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int i, Bundle bundle) {
        // Looks up the single inviter name, unlike the holder-based constructor used for
        // participant lists.
        return new ContactLookupLoader(getContext(), mSplitFareInvitation.getInviterName());
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse loaderResponse) {
        // Destroyed after one delivery, so the result is applied once.
        getLoaderManager().destroyLoader(loader.getId());

        ContactsLookupHolder contactsLookupHolder = (ContactsLookupHolder) loaderResponse.getData();

        // The first participant of the returned holder stands for the inviter; the wording rule
        // matches initUI, so only the name changes.
        mTextViewTitle.setText(getString(
                unnamed.ServiceTypes.TRANSPORTATION.equalsIgnoreCase(mSplitFareInvitation.getCategory())
                        ? R.string.split_fare_invitee_title_transportation
                        : R.string.split_fare_invitee_title
                , contactsLookupHolder.getParticipantsHolder().getParticipants().get(0).getDisplayName()));

        // The subtitle is rebuilt with the same card rule as in initUI, now using the looked-up
        // name.
        String tip = getString(R.string.split_fare_invitee_tip, contactsLookupHolder.getParticipantsHolder().getParticipants().get(0).getDisplayName());
        if (!Settings.getInstance().getCreditCardManager().hasUnexpiredCard()) {
            mTextViewSubtitle.setText(getString(R.string.split_fare_invitee_subtitle_add_card) + "\n" + tip);
        } else {
            mTextViewSubtitle.setText(tip);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {

    }
}
