/*
 * Builds a vertical layout with a contact list over one button, then fills the list once
 * READ_CONTACTS is granted, either at once or after the permission answer. The phone rows are read
 * on a background thread and merged per contact id; the result is posted back to the main thread.
 * On the main thread the contacts are flattened into two lists kept in step with the list
 * positions. The button reads the checked positions back through those same lists, so loading must
 * finish before a pick means anything.
 */
package com.veldevia.android.legacy.fragments.invite;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.veldevia.android.legacy.model.GTContact;
import com.veldevia.android.legacy.model.SelectableItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ContactsSelectedListener;
import unnamed.LeadScreen;
import unnamed.Logger;

/**
 * Picks phone contacts (tag "GT/ContactListFragment"): one row per phone number of the device's
 * contacts, single choice when PARAM_SINGLE_CHOICE_MODE is set (else several), and a button
 * (title PARAM_B2B_BUTTON) that hands the picked contacts, with their picked phones selected, to
 * the host screen (a {@link ContactsSelectedListener}, or a {@link LeadScreen}: the same hand-off under the legacy name). The contacts are read once READ_CONTACTS
 * is granted (asked here when it is not).
 */
public class ContactListFragment extends Fragment {

    /**
     * Request code matched in onRequestPermissionsResult to tell this permission request apart
     * from others.
     */
    private static final int REQUEST_READ_CONTACTS = 7101;

    /**
     * Parallel to rowPhones: index i in both is list row i, so a contact with three phones appears
     * here three times.
     */
    private final List<GTContact> rowContacts = new ArrayList<>();
    private final List<SelectableItem> rowPhones = new ArrayList<>();
    private ListView listView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(inflater.getContext());
        // The choice mode and the row layout in showContacts both come from isSingleChoice, so the
        // checkmarks match what the list allows.
        listView.setChoiceMode(isSingleChoice() ? AbsListView.CHOICE_MODE_SINGLE : AbsListView.CHOICE_MODE_MULTIPLE);
        // Height 0 with weight 1 lets the list take all the height the button leaves.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button button = new Button(inflater.getContext());
        // A missing or empty title falls back to the platform's OK string.
        String title = getArguments() != null ? getArguments().getString("PARAM_B2B_BUTTON") : null;
        button.setText(!TextUtils.isEmpty(title) ? title : getString(android.R.string.ok));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the permission is missing, nothing loads now; loading waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, as only one permission is asked; on a denial the list
        // stays empty.
        if (requestCode == REQUEST_READ_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && listView != null) {
            loadContacts();
        }
    }

    /** The host leaves the list by its up button; the list has nothing to close. */
    public void onHomeClicked() {
    }

    /** The host leaves the list by the back key; the list has nothing to close. */
    public void onBackClicked() {
    }

    private boolean isSingleChoice() {
        return getArguments() != null && getArguments().getBoolean("PARAM_SINGLE_CHOICE_MODE", false);
    }

    /** Reads the phone rows of the contacts off the main thread, then lists them by name. */
    private void loadContacts() {
        // requireContext is read here, on the calling thread, before the background thread starts.
        final ContentResolver resolver = requireContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Keyed by contact id, so rows of one contact merge: two rows for id 7 give one
                // entry holding both phones. The linked map keeps first-seen order, which is the
                // query's name-ascending order.
                final Map<Long, GTContact> contacts = new LinkedHashMap<>();
                String[] projection = {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME,
                        ContactsContract.Data.PHOTO_ID, ContactsContract.Data.DATA1};
                Cursor cursor = null;
                try {
                    cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
                            ContactsContract.Data.DISPLAY_NAME + " ASC");
                    // A null cursor skips the loop, and an empty list is still posted.
                    while (cursor != null && cursor.moveToNext()) {
                        GTContact row = GTContact.fromCursor(cursor);
                        GTContact known = contacts.get(row.getId());
                        if (known == null) {
                            contacts.put(row.getId(), row);
                        } else {
                            known.getContacts().addAll(row.getContacts());
                        }
                    }
                } catch (RuntimeException e) {
                    Logger.logError("ContactListFragment", "contacts not read: " + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The list is only touched on the main thread, so the result is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showContacts(new ArrayList<>(contacts.values()));
                    }
                });
            }
        }).start();
    }

    private void showContacts(List<GTContact> contacts) {
        // The post can run after the fragment has lost its context; then nothing is shown.
        if (listView == null || getContext() == null) {
            return;
        }
        // Both lists are cleared together so they stay in step with the new rows.
        rowContacts.clear();
        rowPhones.clear();
        List<String> rows = new ArrayList<>();
        for (GTContact contact : contacts) {
            for (SelectableItem phone : contact.getContacts()) {
                rowContacts.add(contact);
                rowPhones.add(phone);
                // Each row shows the contact's name, a line break, then the phone.
                rows.add(contact.getName() + "\n" + phone.getValue());
            }
        }
        int rowLayout = isSingleChoice() ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice;
        listView.setAdapter(new ArrayAdapter<>(getContext(), rowLayout, rows));
    }

    /** Marks the checked phones selected and hands their contacts to the host. */
    private void onDoneClicked() {
        // A contact with several checked phones is added once, because the same object repeats in
        // rowContacts.
        List<GTContact> picked = new ArrayList<>();
        for (int i = 0; i < rowPhones.size(); i++) {
            boolean checked = listView.isItemChecked(i);
            // Every phone gets its checked state, so phones left unchecked are marked unselected.
            rowPhones.get(i).setSelected(checked);
            if (checked && !picked.contains(rowContacts.get(i))) {
                picked.add(rowContacts.get(i));
            }
        }
        // An activity that is both kinds of host is told twice, once through each.
        if (getActivity() instanceof ContactsSelectedListener) {
            ((ContactsSelectedListener) getActivity()).onContactsSelected(picked);
        }
        if (getActivity() instanceof LeadScreen) {
            ((LeadScreen) getActivity()).onContactsPicked(picked);
        }
    }
}
