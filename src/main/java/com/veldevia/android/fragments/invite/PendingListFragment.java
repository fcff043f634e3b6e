/*
 * Shows the cached pending-invite list in letter-headed sticky sections and fills in missing
 * contact photos from the device address book. onActivityCreated loads the list holder from
 * AppProfile, titles the action bar with its total reward and hands the users to a
 * PendingListAdapter that reports clicks to the hosting activity. The activity later calls
 * updatePendingContacts with a new list and notifyResendComplete when a resend ends, which clears
 * that row's progress. Photo lookup runs on a worker thread and posts a refresh back through a
 * Handler created on the main thread.
 */
package com.veldevia.android.fragments.invite;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TimingLogger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.legacy.model.GTContact;
import com.veldevia.android.model.PendingInviteListHolder;
import com.veldevia.android.legacy.model.SelectableItem;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PendingListFragment extends BaseFragment {

    /**
     * Hosting activity, checked in onAttach and passed to the adapter as its click callback.
     */
    private IPendingList callback;

    private Handler mHandler;
    /**
     * Current list; its GTContact objects are the same ones the adapter binds, so changes made
     * here appear after a notify.
     */
    private PendingInviteListHolder mPendingHolder;
    private PendingListAdapter mItemAdapter;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof IPendingList)) {
            throw new IllegalStateException("Parent activity must implement IPendingList interface");
        }
        callback = (IPendingList) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole fragment view is a bare RecyclerView; onActivityCreated casts getView() back
        // to it.
        RecyclerView list = new RecyclerView(getActivity());
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created on the main thread so the photo worker can post its refresh back to it.
        mHandler = new Handler();
        
        // Must be non-null: it is used right away for the title total and the users.
        mPendingHolder = AppProfile.getInstance().loadPendingListHolder();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.InviteFriends_Pending_title, StringUtils
                .buildIntegerPriceWithCurrency(mPendingHolder.getPendingReward(), Settings.getInstance().getCouponCurrency(), false)));

        RecyclerView list = (RecyclerView) getView();
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        
        mItemAdapter = new PendingListAdapter(getActivity(), callback);
        // Stable ids come from each contact's external id in the adapter.
        mItemAdapter.setHasStableIds(true);
        list.setAdapter(mItemAdapter);

        // Sticky headers are drawn from the adapter's header adapter and stay pinned at the top
        // while scrolling.
        final StickyHeadersItemDecoration headerItemDecoration = new StickyHeadersBuilder().setAdapter(mItemAdapter).setRecyclerView(list)
                .setStickyHeadersAdapter(mItemAdapter.getHeaderAdapter()).setSticky(true).build();

        list.addItemDecoration(headerItemDecoration);
        list.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        
        mItemAdapter.setData(mPendingHolder.getUsers());

        updateImages();
    }
    
    /**
     * When a resend completes, we stop the progress animation and set the opened flag to false.
     */
    public synchronized void notifyResendComplete(long contactId) {
        
        // Called by the activity, possibly when the fragment is not attached; then the resend
        // result is dropped.
        if (!isAdded()) {
            return;
        }

        int size = mPendingHolder.getUsers().size();
        
        // Linear search by external id; only the first match is cleared, and an unknown id changes
        // nothing.
        for (int i=0; i<size; i++) {
            if (mPendingHolder.getUsers().get(i).getExternalId() == contactId) {
                mPendingHolder.getUsers().get(i).setOpened(false);
                mItemAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * When the pending contact list change, load images for new entries
     */
    public void updatePendingContacts(PendingInviteListHolder pendingContactsList){
        
        // setData already announces the change; contacts in the new list that lack an image then
        // go through the photo lookup.
        mPendingHolder = pendingContactsList;
        mItemAdapter.setData(mPendingHolder.getUsers());
        mItemAdapter.notifyDataSetChanged();
        
        updateImages();
    }

    /**
     * Set images to new entries loaded from contacts
     */
    private void updateImages() {
        
        // Without READ_CONTACTS the rows keep the default picture and no permission request is
        // made.
        if (!checkReadContactPermission()){
            return;
        }
            
        // The worker reads this captured holder, so a later updatePendingContacts does not replace
        // the list it is iterating.
        final PendingInviteListHolder holder = mPendingHolder;
        final ContentResolver resolver = getActivity().getContentResolver();

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {

                //time the operation
                TimingLogger timings = new TimingLogger("PendingList", "collect images");
                
                //run through the contacts and prepare a list of channels
                StringBuilder channelsSb = new StringBuilder();
                
                int size = holder.getUsers().size();

                HashMap<String, GTContact> addressToContact= new HashMap<>(size);
                ArrayList<String> selArgs = new ArrayList<>();
                
                for (int i=0; i<size; i++) {

                    //if the contact has an image, we already have everything we need
                    if (holder.getUsers().get(i).getImageUri() != null) {
                        continue;
                    }
                    
                    for(SelectableItem address : holder.getUsers().get(i).getContacts()) {
                        // Each address maps to its contact and adds one placeholder and one
                        // argument; an address shared by two contacts keeps the later contact in
                        // the map.
                        addressToContact.put(address.getValue(), holder.getUsers().get(i));
                        channelsSb.append("?, ");
                        selArgs.add(address.getValue());
                    }
                }
                
                String channels = channelsSb.toString();
                
                //query only when the list is not empty
                if (channelsSb.length() > 0) {
                    // Drops the trailing separator: for two addresses "?, ?, " becomes "?, ?",
                    // giving NUMBER IN (?, ?) with one bound argument each.
                    channels = channels.substring(0, channels.length() - 2);
                    
                    timings.addSplit("collecting channels");
                    
                    // Matches Data rows whose stored number equals an address as text, so a number
                    // saved in another format is not found.
                    Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                            new String[]{ ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER},
                            ContactsContract.CommonDataKinds.Phone.NUMBER + " IN (" + channels + ")", selArgs.toArray(new String[selArgs.size()]), null);
                    
                    // The cursor is closed in finally even if reading it fails.
                    try {
                        
                        timings.addSplit("Query contacts");

                        if (cursor.moveToFirst()) {
                            
                            int idCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                            int addressCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            
                            do {                            

                                String address = cursor.getString(addressCol);
                                GTContact contact = addressToContact.get(address);
                                
                                if (contact != null) {
                                    // Sets the contact id and a photo uri built from it on the
                                    // shared GTContact; the adapter uses them on the next bind.
                                    contact.setId(cursor.getInt(idCol));
                                    contact.setImageUri(GTContact.buildPhotoUri(contact.getId()));
                                }
                            } while (cursor.moveToNext());
                        }

                        timings.addSplit("merge data");
                        
                    } finally {
                        //release the cursor
                        cursor.close();
                    }
                    
                    timings.dumpToLog();

                    // The adapter refresh has to run on the main thread, so it is posted through
                    // mHandler; when no address was collected, nothing is queried or refreshed.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mItemAdapter.notifyDataSetChanged();
                        }
                    });
                }
                
            }
        });
        
        worker.start();
    }

    /**
     * Checks if the app has permission to read the contacts list
     * @return true if the permission was granted
     */
    private boolean checkReadContactPermission() {

        // Only reads the current grant; it never prompts the user.
        final int res = getActivity().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
        return res == PackageManager.PERMISSION_GRANTED;
    }
}
