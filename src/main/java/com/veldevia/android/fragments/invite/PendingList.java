/*
 * Shows the contacts who have a pending invite reward in a sticky-header list, with the total
 * pending reward in the toolbar title. Rows come from the stored PendingInviteListHolder, and
 * contact images come from a cache supplied by the host activity. A tapped row is marked opened
 * and passed to the host. The host later calls notifyResendComplete to clear that mark, or
 * updatePendingContacts to refresh the title and rows or close the screen when the list is empty.
 */
package com.veldevia.android.fragments.invite;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.fragments.invite.PendingListAdapter;
import com.veldevia.android.legacy.model.GTContact;
import com.veldevia.android.model.PendingInviteListHolder;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.StringUtils;

import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PendingList extends BaseFragment {

    private IPendingList callback;
    /**
     * Shared with the adapter, not copied, so entries the host adds can show up in the rows.
     */
    private HashMap<String, String> contactsImageCache;
    private PendingListAdapter adapter;

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof IPendingList == false) {
            throw new IllegalStateException("Parent activity must implement IPendingList interface");
        }

        callback = (IPendingList) activity;

        // Tint the shared indeterminate progress drawable
        final ProgressBar pb = new ProgressBar(activity);
        // The drawable is reached through a throwaway ProgressBar. Honeycomb and later use SRC_IN;
        // older releases use MULTIPLY.
        pb.getIndeterminateDrawable().setColorFilter(0xCC448AFF,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? PorterDuff.Mode.SRC_IN : PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // A second throwaway ProgressBar gives access to the same drawable so the tint from
        // onAttach can be removed.
        final ProgressBar pb = new ProgressBar(getActivity());
        pb.getIndeterminateDrawable().clearColorFilter();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pending_list, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The holder is used without a null check, so a stored holder must exist by the time this
        // screen opens.
        PendingInviteListHolder holder = AppProfile.getInstance().loadPendingListHolder();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.pl_pending_reward_title,
                StringUtils.buildIntegerPriceWithCurrency(holder.getPendingReward(), Settings.getInstance().getCouponCurrency(), false)));

        contactsImageCache = callback.getContactsImageCache();
        adapter = new PendingListAdapter(getActivity(), contactsImageCache);
        adapter.setData(holder.getUsers());

        StickyListHeadersListView pendingList = (StickyListHeadersListView) getView().findViewById(R.id.pending_list);
        pendingList.setAdapter(adapter);
        pendingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is found by position in the adapter's current list. Marking it opened
                // and refreshing changes the row before the host handles the click.
                GTContact contact = adapter.getData().get(position);
                contact.setOpened(true);
                adapter.notifyDataSetChanged();
                callback.onPendingContactClicked(contact);
            }
        });
    }

    /**
     * Synchronized so that concurrent completions do not interleave the scan and refresh. It
     * returns early once the fragment is no longer added.
     */
    public synchronized void notifyResendComplete(long contactId) {
        if(isAdded() == false)
            return;

        boolean contactFound = false;
        // Only the first contact with a matching id is reset. The list is redrawn only when a
        // match was found.
        for(GTContact contact : adapter.getData()) {
            if(contact.getId() == contactId) {
                contact.setOpened(false);
                contactFound = true;
                break;
            }
        }

        if(contactFound == true) {
            adapter.notifyDataSetChanged();
        }
    }

    public void updatePendingContacts(PendingInviteListHolder holder) {
        // An empty list closes this screen, but only while the fragment is added. Otherwise the
        // title and rows are refreshed once the list has been set up.
        if(holder.getUsers().isEmpty()) {
            if(isAdded() == true) {
                getFragmentManager().popBackStack();
            }
        } else if(isAdded() == true && adapter != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.pl_pending_reward_title,
                    StringUtils.buildIntegerPriceWithCurrency(holder.getPendingReward(), Settings.getInstance().getCouponCurrency(), false)));
            // The adapter check skips updates that arrive before onActivityCreated has built the
            // list.
            adapter.setData(holder.getUsers());
        }
    }
}
