/*
 * Backs a contact picker list. Rows come from a contacts cursor swapped in through changeCursor,
 * and each row shows either a collapsed view or an expanded view listing the contact's email or
 * phone entries. Contacts the user opens are loaded on demand from the contacts provider and kept
 * in selectedContacts by contact id. getItemViewType reads that map, so flipping a contact's
 * opened flag and notifying its row switches its layout. Three click listeners built in the
 * constructor drive selection, apply selectionLimit and the single-choice flags, and report each
 * change through SelectionListener.
 */
package com.veldevia.android.legacy.fragments.invite;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.GTContact;
import com.veldevia.android.legacy.model.SelectableItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClosedContactView;
import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;
import unnamed.OpenedContactView;
import unnamed.GeoUtils;
import unnamed.PicassoCircleTransform;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for selection changes. onLimitReached fires when an entry is tapped on a contact
     * with nothing selected while selectionLimit entries are already selected.
     */
    public interface SelectionListener {

        void onContactItemToggled(GTContact contact, SelectableItem item);

        void onLimitReached();
    }

    /**
     * Holder for collapsed rows. It keeps the row's contact id so click listeners, which get the
     * holder back from the view tag, can find the contact.
     */
    public static class ClosedItemViewHolder extends RecyclerView.ViewHolder {

        public ClosedContactView contentView;

        public int contactId;

        public ClosedItemViewHolder(View itemView) {
            super(itemView);
            contentView = (ClosedContactView) itemView;
        }

        /**
         * The holder becomes the view's tag so closedClickListener can recover it, and through it
         * the contact id, in onClick.
         */
        public void setClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
            itemView.setTag(this);
        }

        public int getContactId() {
            return contactId;
        }

        public ClosedContactView getContentView() {
            return contentView;
        }

        public void setChecked(boolean checked) {
            contentView.setChecked(checked);
        }

        public void setContactId(int contactId) {
            this.contactId = contactId;
        }

        public void setHighlightedLabel(Spannable text) {
            contentView.setLabel(text);
        }

        public void setLabel(String text) {
            contentView.setLabel(text);
        }

        public ImageView getImageView() {
            return contentView.getImageView();
        }
    }

    public static class OpenedItemViewHolder extends RecyclerView.ViewHolder {

        public OpenedContactView contentView;

        public int contactId;

        public OpenedItemViewHolder(View itemView) {
            super(itemView);
            contentView = (OpenedContactView) itemView;
        }

        /**
         * The holder is tagged on the info group, not the whole row, so only that area reaches
         * openedClickListener.
         */
        public void setInfoClickListener(View.OnClickListener listener) {
            contentView.getInfoGroup().setOnClickListener(listener);
            contentView.getInfoGroup().setTag(this);
        }

        public int getContactId() {
            return contactId;
        }

        public void setContactId(int contactId) {
            this.contactId = contactId;
        }

        /**
         * The row position goes to the view with the items. selectableClickListener later turns an
         * item's parent position back into a contact id through getItemId.
         */
        public void bindItems(List<SelectableItem> items, View.OnClickListener clickListener) {
            contentView.bindItems(items, clickListener, getPosition());
        }

        public void setHighlightedLabel(Spannable text) {
            contentView.setLabel(text);
        }

        public void setLabel(String text) {
            contentView.setLabel(text);
        }

        public ImageView getImageView() {
            return contentView.getImageView();
        }
    }

    private static final int VIEW_TYPE_CLOSED = 0;

    private static final int VIEW_TYPE_OPENED = 1;

    private static final int VIEW_TYPE_CLOSED_SINGLE = 2;

    public ContactListHeaderAdapter headerAdapter;

    public Cursor cursor;

    public ContentResolver contentResolver;

    public SelectionListener selectionListener;

    /**
     * Contacts loaded for rows the user has opened, keyed by contact id. Entries stay after all
     * their items are deselected, so this holds opened or formerly selected contacts, not only
     * selected ones.
     */
    public SparseArray<GTContact> selectedContacts;

    public Picasso picasso;

    public PicassoCircleTransform imageTransformation;

    public View.OnClickListener closedClickListener;

    public View.OnClickListener openedClickListener;

    public View.OnClickListener selectableClickListener;

    /**
     * Maximum number of selected entries summed over all contacts. It starts at Integer.MAX_VALUE,
     * so no limit applies until setSelectionLimit is called.
     */
    public int selectionLimit;

    /**
     * Stored lowercased by changeCursor. When it is non-empty, row labels are highlighted in bold
     * with it.
     */
    public String filterQuery;

    public boolean singleItemPerContact;

    public boolean singleChoiceMode;

    /**
     * Cursor column indices. They are static, so every adapter instance shares them, and their
     * start values hold until changeCursor sees a cursor with at least one row.
     */
    public static int contactIdColumn = 100;

    public static int displayNameColumn = 101;

    public static int photoIdColumn = 102;

    public boolean phoneOnly;

    public ContactListAdapter(Context context, SelectionListener listener) {
        headerAdapter = new ContactListHeaderAdapter(context);
        selectedContacts = new SparseArray<>();
        picasso = Picasso.get();
        imageTransformation = new PicassoCircleTransform();
        contentResolver = context.getContentResolver();
        this.selectionListener = listener;
        this.selectionLimit = Integer.MAX_VALUE;

        // Tapping a collapsed row loads and stores the contact if needed, opens it, and may
        // auto-select its first entry.
        closedClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContactListAdapter.ClosedItemViewHolder viewHolder = (ContactListAdapter.ClosedItemViewHolder) v.getTag();
                int contactId = viewHolder.getContactId();
                GTContact contact = selectedContacts.get(contactId);
                SelectableItem item = null;
                boolean doCallback = false;

                // loadContact returns null when the contact has no matching data rows. Then
                // nothing is stored and the rest of the click is skipped.
                if (contact == null) {
                    contact = loadContact(contactId);

                    // In single choice mode, drop the selections of previously chosen contacts first
                    if (singleChoiceMode) {
                        // Each earlier contact has its opened flag flipped and its first selected
                        // entry cleared and reported, so earlier choices give way to the new
                        // contact.
                        for (int i = 0; i < selectedContacts.size(); i++) {
                            GTContact c = selectedContacts.valueAt(i);
                            c.toggleOpened();

                            SelectableItem cleared = null;
                            for (SelectableItem e : c.getContacts()) {
                                if (e.isSelected()) {
                                    cleared = e;
                                    e.setSelected(false);
                                    break;
                                }
                            }

                            if (cleared != null) {
                                selectionListener.onContactItemToggled(c, cleared);
                            }
                        }

                        // Clearing the map and rebinding every row shows the earlier contacts as
                        // closed, since getItemViewType no longer finds them.
                        selectedContacts.clear();
                        ContactListAdapter.this.notifyDataSetChanged();
                    }

                    if (contact != null) {
                        selectedContacts.put(contactId, contact);
                    }
                }

                if (contact != null) {

                    // Flipping opened and notifying the row below makes the next bind use the
                    // expanded layout; a second tap on a closed row re-opens a stored contact the
                    // same way.
                    contact.toggleOpened();

                    for (SelectableItem e : contact.getContacts()) {
                        if (e.isSelected()) {
                            item = e;
                            break;
                        }
                    }

                    // A contact with no selection gets its first entry selected only while below
                    // the limit. For example, with selectionLimit 3 and 3 entries selected
                    // elsewhere, the row opens with nothing selected and no callback.
                    if (item == null && selectionLimit > countSelected()) {
                        item = contact.getContacts().get(0);
                        item.toggleSelected();
                        doCallback = true;
                    }

                    ContactListAdapter.this.notifyItemChanged(viewHolder.getPosition());

                    if (doCallback) {
                        selectionListener.onContactItemToggled(contact, item);
                    }
                }
            }
        };

        // Tapping the info area of an expanded row flips the stored contact's opened flag,
        // collapsing the row without touching its selections.
        openedClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactListAdapter.OpenedItemViewHolder viewHolder = (ContactListAdapter.OpenedItemViewHolder) v.getTag();
                int contactId = viewHolder.getContactId();
                GTContact contact = selectedContacts.get(contactId);

                if (contact != null) {
                    contact.toggleOpened();
                    ContactListAdapter.this.notifyItemChanged(viewHolder.getPosition());
                }
            }
        };

        selectableClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelectableItem item = (SelectableItem) v.getTag();
                // The tag is the SelectableItem. Its parent position is mapped through getItemId
                // to the contact id that keys selectedContacts.
                GTContact contact = selectedContacts.get((int) getItemId(item.getParentPosition()));

                // A contact that already has a selection may still toggle entries at the limit, so
                // deselecting works there. A contact with none needs room below selectionLimit.
                if (contact.hasSelectedItem() || selectionLimit > countSelected()) {
                    item.toggleSelected();

                    if (singleItemPerContact) {
                        for (SelectableItem e : contact.getContacts()) {
                            if (!item.isSelected() || !e.getValue().equalsIgnoreCase(item.getValue())) {
                                e.setSelected(false);
                            }
                        }
                    }

                    ContactListAdapter.this.notifyItemChanged(item.getParentPosition());
                    selectionListener.onContactItemToggled(contact, item);
                } else {
                    selectionListener.onLimitReached();
                }
            }
        };
    }

    /**
     * Returns early for the same cursor, leaving filterQuery unchanged. The header adapter gets
     * the new cursor before the old one is closed, and then every row is rebound.
     */
    public void changeCursor(Cursor newCursor, String filterQuery) {
        if (cursor == newCursor) {
            return;
        }

        this.filterQuery = filterQuery != null ? filterQuery.toLowerCase() : null;
        Cursor old = cursor;
        cursor = newCursor;
        // Indices are only re-resolved when the new cursor has a first row. An empty cursor keeps
        // the previous shared indices.
        if ((cursor != null) && cursor.moveToFirst()) {
            contactIdColumn = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            displayNameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            photoIdColumn = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
        }

        if (headerAdapter != null) {
            headerAdapter.setCursor(cursor, displayNameColumn);
        }

        closeCursor(old);
        notifyDataSetChanged();
    }

    /**
     * The row id is the contact id read from that row, and the shared cursor is moved as a side
     * effect. Positions outside the cursor fall back to the default id, RecyclerView.NO_ID.
     */
    @Override
    public long getItemId(int position) {
        if ((cursor != null) && (cursor.moveToPosition(position))) {
            return cursor.getInt(contactIdColumn);
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only rows whose contact is stored and opened get the expanded layout. Selected but
        // closed contacts use the closed layout.
        int type = VIEW_TYPE_CLOSED;
        GTContact contact = selectedContacts.get((int) getItemId(position));
        if ((contact != null) && (contact.isOpened())) {
            type = VIEW_TYPE_OPENED;
        }

        return type;
    }

    /**
     * Replaces the stored contact and refreshes its row, found through the first entry's parent
     * position. The contact needs at least one entry, and a negative position skips the refresh.
     */
    public void updateContact(GTContact contact) {
        selectedContacts.put((int) contact.getId(), contact);
        int parentPosition = contact.getContacts().get(0).getParentPosition();

        if (parentPosition >= 0) {
            ContactListAdapter.this.notifyItemChanged(parentPosition);
        }
    }

    /**
     * Only contacts with a selected entry are saved, through getSelectedContacts. The bundle keys
     * must match those read by restoreState.
     */
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mSelectableContacts", (ArrayList<GTContact>) getSelectedContacts());
        bundle.putString("mFilterQuery", filterQuery);
        return bundle;
    }

    /**
     * Closes the cursor and drops the resolver, header adapter and listener. The adapter is not
     * meant to be rebound afterwards; getItemCount reports zero once the cursor is closed.
     */
    public void release() {
        if (cursor != null) {
            cursor.close();
        }

        contentResolver = null;
        headerAdapter = null;
        selectionListener = null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (cursor.moveToPosition(position)) {
            GTContact contact;
            // Both closed view types share this binding. The only difference between them lies in
            // how createClosedViewHolder builds the view.
            if (holder.getItemViewType() == VIEW_TYPE_CLOSED || holder.getItemViewType() == VIEW_TYPE_CLOSED_SINGLE) {
                ClosedItemViewHolder closedHolder = (ClosedItemViewHolder) holder;
                String displayName = cursor.getString(displayNameColumn);
                if (!TextUtils.isEmpty(filterQuery)) {
                    closedHolder.setHighlightedLabel(GeoUtils.highlight(displayName, filterQuery, "sans-serif", Typeface.BOLD));
                } else {
                    closedHolder.setLabel(displayName);
                }

                closedHolder.setContactId(cursor.getInt(contactIdColumn));
                contact = selectedContacts.get(closedHolder.getContactId());

                // A photo id in the row means a photo is loaded by contact id and cropped by
                // imageTransformation. Otherwise the default drawable is set, so a recycled view
                // never keeps another contact's photo.
                if (cursor.getString(photoIdColumn) != null) {
                    picasso.load(GTContact.buildPhotoUri(cursor.getInt(contactIdColumn))).placeholder(R.drawable.contact_default)
                            .transform(imageTransformation).into(closedHolder.getImageView());
                } else {
                    closedHolder.getImageView().setImageResource(R.drawable.contact_default);
                }

                // When the view reports it is expanded, its listener and check state are left as
                // they are.
                if (!closedHolder.getContentView().isExpanded()) {
                    closedHolder.setClickListener(closedClickListener);
                    closedHolder.setChecked(contact != null && contact.hasSelectedItem());
                }
            } else {
                OpenedItemViewHolder openedHolder = (OpenedItemViewHolder) holder;
                String displayName = cursor.getString(displayNameColumn);
                if (!TextUtils.isEmpty(filterQuery)) {
                    openedHolder.setHighlightedLabel(GeoUtils.highlight(displayName, filterQuery, "sans-serif", Typeface.BOLD));
                } else {
                    openedHolder.setLabel(displayName);
                }

                openedHolder.setContactId(cursor.getInt(contactIdColumn));
                contact = selectedContacts.get(openedHolder.getContactId());

                if (cursor.getString(photoIdColumn) != null) {
                    picasso.load(GTContact.buildPhotoUri(cursor.getInt(contactIdColumn))).placeholder(R.drawable.contact_default)
                            .transform(imageTransformation).into(openedHolder.getImageView());
                } else {
                    openedHolder.getImageView().setImageResource(R.drawable.contact_default);
                }

                // A contact missing from the map passes null items to the expanded view.
                openedHolder.bindItems((contact != null ? contact.getContacts() : null),
                        selectableClickListener);
                openedHolder.setInfoClickListener(openedClickListener);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CLOSED) {
            return createClosedViewHolder(parent, false);
        } else if (viewType == VIEW_TYPE_CLOSED_SINGLE) {
            return createClosedViewHolder(parent, true);
        } else {
            OpenedContactView contactView = new OpenedContactView(parent.getContext());
            contactView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new OpenedItemViewHolder(contactView);
        }
    }

    /**
     * Counts selected entries across every stored contact, opened or not. For example, contacts
     * with 2 and 1 selected entries give 3, which the listeners compare with selectionLimit.
     */
    public int countSelected() {
        int count = 0;
        int size = selectedContacts.size();
        for (int i = 0; i < size; i++) {
            for (SelectableItem item : selectedContacts.valueAt(i).getContacts()) {
                if (item.isSelected()) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Queries the data rows of one contact whose MIME type is email or phone. With phoneOnly, both
     * placeholders carry the phone type, so only phone rows match.
     */
    public final GTContact loadContact(int contactId) {
        String[] projection = {ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER};

        String[] hardcodedParams;

        String selection = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ? AND (" +
                ContactsContract.Data.MIMETYPE + "=? OR " + ContactsContract.Data.MIMETYPE + "=?)";

        if (phoneOnly) {
            hardcodedParams = new String[]{
                    String.valueOf(contactId),
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
        } else {
            hardcodedParams = new String[]{
                    String.valueOf(contactId),
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
        }


        Cursor item = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, hardcodedParams, null);

        GTContact contact = null;

        // The first row builds the contact through GTContact.fromCursor. Each further row adds an
        // unselected entry from the number column, which as the shared data column also holds
        // email addresses. The method returns null when no row matches.
        if (item.moveToFirst()) {
            contact = GTContact.fromCursor(item);

            int column = item.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            while (item.moveToNext()) {
                contact.getContacts().add(new SelectableItem(item.getString(column), false));
            }

            item.close();
        } else {
            item.close();
        }

        return contact;
    }

    @NonNull
    public final RecyclerView.ViewHolder createClosedViewHolder(ViewGroup parent, boolean singleSelection) {
        ClosedContactView contactView = new ClosedContactView(parent.getContext(), singleSelection);
        contactView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ClosedItemViewHolder(contactView);
    }

    public GTContact getFirstContact() {
        GTContact contact = null;
        // Looks up the column index directly instead of using the static field. It prefers the
        // stored contact, loads one otherwise, and returns null for a missing or empty cursor.
        if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
            int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
            contact = selectedContacts.get(contactId);
            if (contact == null) {
                contact = loadContact(contactId);
            }
        }

        return contact;
    }

    /**
     * Filters the map to contacts with a selected entry, since deselected contacts stay stored.
     */
    public List<GTContact> getSelectedContacts() {
        List<GTContact> contacts = new ArrayList<>(selectedContacts.size());
        for (int i = 0; i < selectedContacts.size(); i++) {
            GTContact contact = selectedContacts.valueAt(i);
            if (contact.hasSelectedItem()) {
                contacts.add(contact);
            }
        }

        return contacts;
    }

    /**
     * Clears every selected entry and keeps the parent position of the last one cleared, then
     * stores the contact closed. The row is refreshed only if something was selected, because the
     * position stays -1 otherwise.
     */
    public void deselectContact(GTContact contact) {
        int parentPosition = -1;
        for (SelectableItem item : contact.getContacts()) {
            if (item.isSelected()) {
                item.setSelected(false);
                parentPosition = item.getParentPosition();
            }
        }

        contact.setOpened(false);
        selectedContacts.put((int) contact.getId(), contact);

        if (parentPosition >= 0) {
            notifyItemChanged(parentPosition);
        }
    }

    /**
     * Merges the saved contacts into the map by id without clearing it first. The filter comes
     * back already lowercased, but a later changeCursor replaces it with its own argument.
     */
    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            filterQuery = savedState.getString("mFilterQuery");

            ArrayList<GTContact> contacts = (ArrayList<GTContact>) savedState.getSerializable("mSelectableContacts");
            if (contacts != null) {
                for (GTContact e : contacts) {
                    selectedContacts.put((int) e.getId(), e);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so after release or closeCursor the list shows no rows
        // and does not read the closed cursor.
        return (cursor != null && !cursor.isClosed()) ? cursor.getCount() : 0;
    }

    public final void closeCursor(Cursor oldCursor) {
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    /**
     * When set, selectableClickListener keeps only entries matching the tapped value.
     */
    public void setSingleItemPerContact(boolean singleChoice) {
        this.singleItemPerContact = singleChoice;
    }

    /**
     * When set, opening a new contact clears the selections of every previously stored contact.
     */
    public void setSingleChoiceMode(boolean singleChoice) {
        this.singleChoiceMode = singleChoice;
    }

    /**
     * Returns null after release.
     */
    public StickyHeadersAdapter getHeaderAdapter() {
        return headerAdapter;
    }

    public void setSelectionLimit(int selectionLimit) {
        this.selectionLimit = selectionLimit;
    }

    public void setPhoneOnly(boolean phoneOnly) {
        this.phoneOnly = phoneOnly;
    }
}
