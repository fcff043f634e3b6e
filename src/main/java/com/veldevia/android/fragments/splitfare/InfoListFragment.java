/*
 * Shows a split fare's participants and handles cancelling and adding invitees for a host activity
 * that must implement IInfoList. onCreate reads the participants holder, the participant limit and
 * the owner flag from the arguments. initUI sets the title, attaches an InfoListAdapter to a
 * RecyclerView and starts a contact name lookup. When READ_CONTACTS is granted, that lookup runs
 * in a ContactLookupLoader whose result replaces both the holder and the details cache before the
 * adapter is refilled; otherwise the adapter gets the holder as it is. Row taps arrive through
 * InfoListAdapter.ItemListener and lead to a confirmation or limit dialog, then to the activity
 * callback.
 */
package com.veldevia.android.fragments.splitfare;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.loaders.ContactLookupLoader;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.splitfare.ContactDetailsHolder;
import com.veldevia.android.model.splitfare.ContactsLookupHolder;
import com.veldevia.android.model.splitfare.SplitFareParticipant;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.utils.DisplayUtils;

import java.util.HashMap;

public class InfoListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LoaderResponse>, InfoListAdapter.ItemListener {

    private IInfoList callback;
    /**
     * Passed into each ContactLookupLoader and replaced by the cache that loader returns, so
     * earlier lookups carry into later ones; it starts empty in onCreate.
     */
    private HashMap<String, ContactDetailsHolder> mCacheDetails;

    private InfoListAdapter mItemAdapter;

    /**
     * Read from the arguments; it sets the title and the cancel dialog wording, while the adapter
     * takes its own owner flag from the holder's isCurrentUserOwner.
     */
    private boolean isOwner;
    /**
     * Upper bound on active participants, checked before opening the contact list.
     */
    private int mMaxParticipant;

    private SplitFareParticipantsHolder mSplitFareParticipantsHolder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing right at attach means every later use of callback can rely on the host
        // implementing IInfoList.
        if (!(activity instanceof IInfoList)) {
            throw new RuntimeException("Parent activity must implement SplitFareInfoFragment interface");
        } else {
            callback = (IInfoList) activity;
            callback.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // retain this fragment
        setRetainInstance(true);

        mCacheDetails = new HashMap<>();

        // All three values come only from the arguments; without them the fields keep their
        // defaults.
        if (getArguments() != null) {
            mSplitFareParticipantsHolder = (SplitFareParticipantsHolder) getArguments().getSerializable("PARAM_PARTICIPANTS");
            mMaxParticipant = getArguments().getInt("PARAM_MAX_PARTICIPANTS");
            isOwner = getArguments().getBoolean("PARAM_SPLIT_FARE_OWNER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.split_fare_info_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initUI();
    }

    private void initUI() {

        // Only for an owner is the split fare first-run flag cleared and the title shown; for
        // others the title is hidden.
        if (isOwner) {
            AppProfile.getInstance().setShowSplitFareFtue(false);

            TextView title = (TextView) getView().findViewById(R.id.lbl_title);
            title.setText(R.string.split_fare_info_title);
        } else {
            View title = getView().findViewById(R.id.lbl_title);
            title.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        // setData fills the list at once with the names the holder already has;
        // lookupContactsNames may replace them when its result arrives.
        mItemAdapter = new InfoListAdapter(getActivity(), InfoListFragment.this, mSplitFareParticipantsHolder.isCurrentUserOwner(), mSplitFareParticipantsHolder.getCategory());
        mItemAdapter.setHasStableIds(false);
        recyclerView.setAdapter(mItemAdapter);
        mItemAdapter.setData(mSplitFareParticipantsHolder);

        lookupContactsNames();
    }

    /**
     * Replaces the holder and looks the names up again; the loader reads the new holder when it is
     * created.
     */
    public void updateParticipants(SplitFareParticipantsHolder splitFareParticipantsHolder) {
        mSplitFareParticipantsHolder = splitFareParticipantsHolder;

        lookupContactsNames();
    }

    private void lookupContactsNames() {
        // Whether the contacts permission is already granted or not.
        boolean userPermissionGranted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;

        if (userPermissionGranted) {
            // restartLoader drops any loader still registered under id 1, so onCreateLoader builds
            // a new one over the current holder instead of handing back an older result.
            getLoaderManager().restartLoader(1, null, this);
        } else if (mItemAdapter != null) {
            mItemAdapter.setData(mSplitFareParticipantsHolder);
        }
    }

    @Override
    public void onItemCancelClick(final SplitFareParticipant participant) {
        // The message names the participant for an owner and uses the invitee's own cancel text
        // otherwise.
        GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialog(
                getFragmentManager(),
                new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice),
                isOwner ? getString(R.string.split_fare_cancel_inviter, participant.getDisplayName()) : getString(R.string.split_fare_cancel_invitee),
                getString(R.string.general_pop_up_dialog_btn_yes),
                getString(R.string.general_pop_up_dialog_btn_no)
        );
        fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
            @Override
            public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                // The dialog is dismissed before the activity is told, and only Yes reaches
                // callback.onCancelClicked.
                usedDialog.dismiss();

                callback.onCancelClicked(participant);
            }

            @Override
            public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                usedDialog.dismiss();
            }
        });
    }

    @Override
    public void onItemAddInviteeClick() {
        // Example: with a limit of 5, four active participants open the contact list, while five
        // show the error, whose body carries 4 (the limit minus one).
        if (mSplitFareParticipantsHolder.countActive() < mMaxParticipant) {
            callback.onOpenContactList();
        } else {
            DisplayUtils.fragmentDialog(
                    getFragmentManager(),
                    new Handler(),
                    getString(R.string.general_pop_up_dialog_title_notice),
                    getString(R.string.split_fare_max_error_body, String.valueOf(mMaxParticipant - 1)),
                    getString(R.string.general_pop_up_dialog_btn_ok),
                    null
            );
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Adds the Done item; onOptionsItemSelected finishes the host activity for it and passes
        // every other item to the base class.
        inflater.inflate(R.menu.generic_done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() != R.id.menu_done) {
            return super.onOptionsItemSelected(item);
        }

        getActivity().finish();

        return true;
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int i, Bundle bundle) {
        // The loader gets the current holder and cache; onLoadFinished reads the updated pair back
        // from its ContactsLookupHolder.
        return new ContactLookupLoader(getContext(), mSplitFareParticipantsHolder, mCacheDetails);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse loaderResponse) {
        // The result is used once, and the next lookup builds a new loader.
        getLoaderManager().destroyLoader(loader.getId());

        ContactsLookupHolder contactsLookupHolder = (ContactsLookupHolder) loaderResponse.getData();

        mCacheDetails = contactsLookupHolder.getCacheDetails();
        mSplitFareParticipantsHolder = contactsLookupHolder.getParticipantsHolder();

        // A lookup started by updateParticipants can finish before initUI has made the adapter.
        if (mItemAdapter != null) {
            mItemAdapter.setData(mSplitFareParticipantsHolder);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {

    }
}
