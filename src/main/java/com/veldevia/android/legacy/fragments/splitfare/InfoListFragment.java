/*
 * Shows the participants of a split fare in a list and lets the user add or remove them through
 * the host activity, which must implement SplitFareInfoCallbacks. Fragment arguments provide the
 * initial participants holder, the participant limit and the owner flag. setupList builds an
 * InfoListAdapter with the host activity as context and shows the holder at once. If the contacts
 * permission is granted, refreshParticipants also restarts a contact lookup loader, whose result
 * replaces the holder and the contact-name map and is pushed to the adapter.
 */
package com.veldevia.android.legacy.fragments.splitfare;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.legacy.loaders.ContactLookupLoader;
import com.veldevia.android.legacy.model.splitfare.SplitFareParticipant;
import com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.redesign.ui.base.BaseActivity;

import java.util.HashMap;

import unnamed.AcceptInviteeListener;
import unnamed.AppConfig;
import unnamed.ContactMatch;
import unnamed.ContactLookupData;
import unnamed.ContactLookupResult;
import unnamed.DialogActionListener;
import unnamed.DialogHelper;
import unnamed.SplitFareInfoCallbacks;

public class InfoListFragment extends BaseFragment implements InfoListAdapter.ParticipantActionListener, LoaderManager.LoaderCallbacks<ContactLookupResult>  {

    /**
     * Replaced by setParticipants and by each contact lookup result. The loader also reads it as
     * its input.
     */
    public SplitFareParticipantsHolder participantsHolder;
    public SplitFareInfoCallbacks callbacks;
    /**
     * Contact matches from the previous lookup, passed back into the next loader.
     */
    public HashMap<String, ContactMatch> contactNames;
    public InfoListAdapter adapter;
    /**
     * Limit checked against the active participant count before the contact picker opens.
     */
    public int maxParticipants;
    /**
     * Taken from the fragment arguments. The adapter mode comes from
     * participantsHolder.isCurrentUserOwner() instead.
     */
    public boolean isOwner;

    public void setParticipants(SplitFareParticipantsHolder participants) {
        participantsHolder = participants;
        refreshParticipants();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.split_fare_info_fragment, container, false);
    }

    /**
     * Asks for confirmation before removing. The owner sees a message naming the participant, and
     * other users see a generic cancel message. Only "yes" calls callbacks.removeParticipant. "no"
     * just closes the dialog.
     */
    @Override
    public void onRemoveParticipant(final SplitFareParticipant participant) {
        DialogHelper.showDialog(getFragmentManager(), new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice),
                isOwner ? getString(R.string.split_fare_cancel_inviter, participant.getDisplayName()) : getString(R.string.split_fare_cancel_invitee),
                getString(R.string.general_pop_up_dialog_btn_yes),
                getString(R.string.general_pop_up_dialog_btn_no),
                (BaseActivity) getHostActivity())
        .setActionListener(new DialogActionListener() {
            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                dialog.dismiss();
                callbacks.removeParticipant(participant);
            }

            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupList();
    }

    /**
     * Fails fast with a RuntimeException unless the activity implements SplitFareInfoCallbacks,
     * since the remove, add and back-button calls all go through callbacks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof SplitFareInfoCallbacks) {
            callbacks = (SplitFareInfoCallbacks) activity;
            callbacks.setShowBackButton(true);
        } else {
            throw new RuntimeException("Parent activity must implement SplitFareInfoFragment interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The instance is retained, so fields such as the holder, contactNames and adapter carry
        // over to the new activity. onActivityCreated still builds a new adapter.
        setRetainInstance(true);
        contactNames = new HashMap<>();

        if (getArguments() != null) {
            // Read only when arguments exist. Without them the holder stays null and setupList
            // would fail when it reads it.
            participantsHolder = (SplitFareParticipantsHolder) getArguments().getSerializable("PARAM_PARTICIPANTS");
            maxParticipants = getArguments().getInt("PARAM_MAX_PARTICIPANTS");
            isOwner = getArguments().getBoolean("PARAM_SPLIT_FARE_OWNER");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.generic_done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            // The "done" menu item closes the whole host activity.
            getHostActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public final void setupList() {
        if (isOwner) {
            // For the owner, this turns off the split-fare info flag in AppConfig and shows the
            // title. Other users get no title.
            AppConfig.getInstance().setSplitFareInfoEnabled(false);
            ((TextView)getView().findViewById(R.id.lbl_title)).setText(R.string.split_fare_info_title);
        } else {
            getView().findViewById(R.id.lbl_title).setVisibility(View.GONE);
        }
        RecyclerView list = (RecyclerView) getView().findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        list.addItemDecoration(new DividerItemDecoration(getHostActivity(), LinearLayoutManager.VERTICAL));

        // The adapter's "add row" mode follows whether the current user owns the split fare, and
        // its owner wording follows the holder's category.
        adapter = new InfoListAdapter(getHostActivity(), this, participantsHolder.isCurrentUserOwner(), participantsHolder.getCategory());
        adapter.setHasStableIds(false);
        list.setAdapter(adapter);

        // Show the initial participants
        adapter.updateParticipants(participantsHolder);
        // The list is filled from the unresolved holder first. The refresh then either starts a
        // contact lookup or shows the same holder again.
        refreshParticipants();
    }

    public final void refreshParticipants() {

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED){
            // Uses loader id 1. Restarting discards an earlier lookup still in flight, so only the
            // latest holder is resolved.
            getLoaderManager().restartLoader(1, null, this);
        }else{
            // Without the contacts permission, show the participants as they are
            if (adapter != null) {
                adapter.updateParticipants(participantsHolder);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ContactLookupResult> loader) {
    }

    @Override
    public void onLoadFinished(Loader<ContactLookupResult> loader, ContactLookupResult gbResult) {
        int loaderId = loader.getId();
        // The loader is destroyed once its result arrives, so it is not delivered again. The next
        // refresh starts a new one.
        getLoaderManager().destroyLoader(loaderId);
        ContactLookupData data = (ContactLookupData) gbResult.getData();
        contactNames = data.getContactNames();
        participantsHolder = data.getParticipantsHolder();
        if (adapter != null) {
            adapter.updateParticipants(participantsHolder);
        }
    }

    @Override
    public void onAddParticipant() {
        // For example, with maxParticipants 5: an active count of 4 opens the picker, while 5
        // shows the limit dialog, whose message is given maxParticipants − 1, which is 4.
        if (participantsHolder.getActiveCount() < maxParticipants) {
            callbacks.openContactPicker();
        } else {
            DialogHelper.showDialog(getFragmentManager(), new Handler(),
                    getString(R.string.general_pop_up_dialog_title_notice),
                    getString(R.string.split_fare_max_error_body, String.valueOf(maxParticipants - 1)),
                    getString(R.string.general_pop_up_dialog_btn_ok),
                    null,
                    (BaseActivity) getHostActivity());
        }
    }

    @Override
    public Loader<ContactLookupResult> onCreateLoader(int id, Bundle bundle) {
        // Each lookup starts from the current holder and the previous contact map, so earlier
        // matches are passed along to the next lookup.
        return new ContactLookupLoader(getContext(), participantsHolder, contactNames);
    }
}
