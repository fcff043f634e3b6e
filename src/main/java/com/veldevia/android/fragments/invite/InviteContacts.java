/*
 * Shows the host activity's contacts in a sticky-header list that the action-bar SearchView can
 * filter, and lets the user pick entries to invite. Tapping a row opens or closes it; opening one
 * with nothing selected selects its first entry. The adapter also reports each entry toggle
 * through onContactClicked. Both paths update one selection counter, and that counter decides
 * whether the send button scales in or out. Pressing send hands the adapter's data list to the
 * activity.
 */
package com.veldevia.android.fragments.invite;

import android.app.Activity;
import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.helpers.ContactAdapter;
import com.veldevia.android.legacy.model.GTContact;
import com.veldevia.android.settings.AppProfile;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class InviteContacts extends BaseFragment implements SearchView.OnQueryTextListener,
        ISelectableContact {

    private SearchView mFilterView;
    private ArrayList<GTContact> gtContacts;
    private IInviteContacts callbacks;
    private ContactAdapter adapter;
    private View btnSendInvites;
    private AnimatorSet sendButtonScaleAnimSet;
    /**
     * Number of selected entries across all contacts. The send button is shown while it is above
     * zero. With setRetainInstance, onCreate runs once, so the count is kept when the activity is
     * recreated.
     */
    private int globalContactSelectionCounter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof IInviteContacts))
            throw new IllegalStateException(
                    "parent activity must implement IInviteContact interface");
        callbacks = (IInviteContacts) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hideKeyboard(mFilterView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        globalContactSelectionCounter = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_contacts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        gtContacts = new ArrayList<GTContact>();

        btnSendInvites = getView().findViewById(R.id.btnSendInvites);
        getView().findViewById(R.id.layoutSendInvitesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppProfile.getInstance().setDidFirstInvite(true);
                callbacks.sendInvites(adapter.getDatat());
            }
        });

        adapter = new ContactAdapter(getActivity(), this);

        StickyListHeadersListView contactListView = (StickyListHeadersListView) getView()
                .findViewById(R.id.ListViewContacts);
        contactListView.setAdapter(adapter);

        if (callbacks.getContacts() != null) {
            gtContacts = callbacks.getContacts();
            adapter.setData(gtContacts);
        }

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int i, long l) {
                // Index i is applied to the adapter's current data, which is the list filtering
                // acts on.
                GTContact myGTContact = adapter.getDatat().get(i);

                if (!myGTContact.isOpened()) {
                    myGTContact.setOpened(true);
                    // Opening a contact with no selected entry selects its first entry and counts
                    // it. Closing deselects nothing, so the counter stays the same.
                    if (!myGTContact.hasSelectedItem()) {
                        myGTContact.getContacts().get(0).setSelected(true);
                        globalContactSelectionCounter++;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    myGTContact.setOpened(false);
                    adapter.notifyDataSetChanged();
                }
                updateInviteButton();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.invite_a_friend);

        mFilterView = new SearchView(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext());
        mFilterView.setIconified(true);
        mFilterView.setOnQueryTextListener(this);

        mFilterView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                clearFiltering();
                // Returning false lets the SearchView go on with its own close behaviour after the
                // filter is cleared.
                return false;
            }
        });

        MenuItem searchItemt = menu.add("Search").setIcon(R.drawable.ic_menu_search);
        MenuItemCompat.setActionView(searchItemt, mFilterView);

        MenuItemCompat.setShowAsAction(searchItemt, MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Returning false leaves submit to the SearchView's default handling. Filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        adapter.getFilter().filter(newText);
        return true;
    }

    private void clearFiltering() {
        // An empty query restores the full list.
        adapter.getFilter().filter("");
    }

    @Override
    public void onContactClicked(boolean selected) {
        if (selected) {
            globalContactSelectionCounter++;
        } else {
            globalContactSelectionCounter--;
        }
        updateInviteButton();
    }

    private void updateInviteButton() {
        // The button is shown only when something is selected and it is currently gone. It grows
        // from scale 0 to 1 over 300ms with an overshoot.
        if (globalContactSelectionCounter > 0 && btnSendInvites.getVisibility() == View.GONE) {
            if (sendButtonScaleAnimSet != null && sendButtonScaleAnimSet.isRunning())
                sendButtonScaleAnimSet.end();

            btnSendInvites.setScaleX(0f);
            btnSendInvites.setScaleY(0f);
            btnSendInvites.setVisibility(View.VISIBLE);

            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(btnSendInvites, "scaleX", 1f);
            scaleXAnim.setInterpolator(new OvershootInterpolator());
            scaleXAnim.setDuration(300);

            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(btnSendInvites, "scaleY", 1f);
            scaleYAnim.setInterpolator(new OvershootInterpolator());
            scaleYAnim.setDuration(300);

            sendButtonScaleAnimSet = new AnimatorSet();
            sendButtonScaleAnimSet.playTogether(scaleXAnim, scaleYAnim);
            sendButtonScaleAnimSet.start();

        } else if (globalContactSelectionCounter == 0 && btnSendInvites.getVisibility() == View.VISIBLE) {
            if (sendButtonScaleAnimSet != null && sendButtonScaleAnimSet.isRunning())
                sendButtonScaleAnimSet.end();

            // Hide the button
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(btnSendInvites, "scaleX", 0f);
            scaleXAnim.setInterpolator(new AnticipateInterpolator());
            scaleXAnim.setDuration(200);

            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(btnSendInvites, "scaleY", 0f);
            scaleYAnim.setInterpolator(new AnticipateInterpolator());
            scaleYAnim.setDuration(200);
            AnimatorSet set = new AnimatorSet();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    btnSendInvites.setVisibility(View.GONE);
                    // Re-checking after the button is set to GONE shows it again if a selection
                    // was made while it was shrinking. For example, the count goes 1→0, the hide
                    // starts, then the count goes 0→1, and the button grows back.
                    updateInviteButton();
                }
            });
            set.playTogether(scaleXAnim, scaleYAnim);
            sendButtonScaleAnimSet = set;
            set.start();
        }
    }

    /**
     * Replaces the list shown by the adapter; the selection counter is left unchanged.
     */
    public void updateContactList(ArrayList<GTContact> contacts) {
        gtContacts = contacts;
        adapter.setData(gtContacts);
    }

    /**
     * Hides the button at once, without animation, at scale 0, so the next show starts its grow
     * animation from nothing.
     */
    public void invalidateList() {
        adapter.notifyDataSetChanged();
        btnSendInvites.setVisibility(View.GONE);
        btnSendInvites.setScaleX(0f);
        btnSendInvites.setScaleY(0f);
    }
}
