/*
 * Backs a sticky-header contact picker that searches a full contact list by name and shows the
 * matched text in bold. An opened contact expands into one checkable row per SelectableItem entry.
 * setData fills both the full list and the filtered copy; the Filter rebuilds the filtered copy
 * from the full list, and getView, getHeaderView and getHeaderId read only the filtered copy.
 * Tapping an entry row toggles its check marks, records the choice on the SelectableItem and
 * reports the new state to the ISelectableContact callback.
 */
package com.veldevia.android.helpers;

import unnamed.PicassoCircleTransform;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.CheckableImageView;
import com.veldevia.android.fragments.invite.ISelectableContact;
import com.veldevia.android.legacy.model.GTContact;
import com.veldevia.android.legacy.model.SelectableItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ContactAdapter extends BaseAdapter implements Filterable, StickyListHeadersAdapter {

    private LayoutInflater mInflater;
    private PicassoCircleTransform circleTransform;
    private ISelectableContact selectableCallback;
    private Picasso mPicasso;

    /**
     * The rows actually shown; the filter's result list replaces it on each publish.
     */
    private ArrayList<GTContact> filteredContacts;
    /**
     * Full list from setData that the filter iterates, so setData has to run before any filtering.
     */
    private ArrayList<GTContact> contacts;
    /**
     * Lower-cased text of the last filter, or "" when there is none; getView reads it to bold the
     * match, while the filter sets it on its worker thread.
     */
    private String filterQuery;
    private Filter mFilter;
    private View.OnClickListener contactClickListener;

    public ContactAdapter(Context context, final ISelectableContact callback) {
        mInflater = LayoutInflater.from(context);
        circleTransform = new PicassoCircleTransform();
        selectableCallback = callback;
        mPicasso = Picasso.get();
        filterQuery = "";
        mFilter = new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filteredContacts.clear();
                filteredContacts = (ArrayList<GTContact>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults result = new FilterResults();
                ArrayList<GTContact> data = new ArrayList<GTContact>();
                // The query is stored before the match loop so later getView calls bold the same
                // text that was used to filter.
                filterQuery = charSequence != null ? charSequence.toString().toLowerCase() : "";
                // Case-insensitive substring match on the name: query "an" keeps "Dana" and
                // "Andrew". A null or empty query keeps every contact.
                if (charSequence != null && charSequence.length() > 0) {
                    for (GTContact contact : contacts) {
                        if (contact.getName().toLowerCase().contains(filterQuery)) {
                            data.add(contact);
                        }
                    }
                } else {
                    data.addAll(contacts);
                }
                result.values = data;
                result.count = data.size();
                return result;
            }
        };

        // One shared listener for all entry rows; it finds the row's SelectableItem and owning
        // GTContact through the Object[] tag set in getView.
        contactClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Checkable ivCheckMark = (Checkable) v.findViewById(R.id.invite_contact_check_mark);
                // The check image and the number text are both Checkable and flipped together so
                // their states stay matched.
                ivCheckMark.setChecked(!ivCheckMark.isChecked());
                Checkable tvContactNumber = (Checkable) v.findViewById(R.id.contact_number);
                tvContactNumber.setChecked(!tvContactNumber.isChecked());
                selectableCallback.onContactClicked(ivCheckMark.isChecked());
                Object[] data = (Object[]) v.getTag();
                SelectableItem selectableItem = (SelectableItem) data[0];
                selectableItem.setSelected(ivCheckMark.isChecked());

                // If we deselected we need to check if there are any more selected items for
                // this contact. If there are, there is nothing to do but if not then we rebuild the
                // adapter list.
                if (!ivCheckMark.isChecked()) {
                    GTContact curContact = (GTContact) data[1];
                    int selectedEntitites = 0;
                    for (SelectableItem contactItem : curContact.getContacts()) {
                        if (contactItem.isSelected()) {
                            selectedEntitites++;
                        }
                    }
                    // Example: a contact with two entries where only one is selected; deselecting
                    // it leaves the count at 0 and triggers a redraw. If both were selected, the
                    // count is 1 and nothing is redrawn.
                    if (selectedEntitites == 0) {
                        notifyDataSetChanged();
                    }
                }
            }
        };
    }

    /**
     * Keeps a reference to resultSet itself as the filter source, and appends its contacts to the
     * filtered list rather than replacing that list.
     */
    public void setData(ArrayList<GTContact> resultSet) {
        contacts = resultSet;
        if (filteredContacts == null)
            filteredContacts = new ArrayList<GTContact>();
        filteredContacts.addAll(contacts);
        notifyDataSetChanged();
    }

    /**
     * Returns the live filtered list, not a copy, so changes made through it show on the next
     * redraw.
     */
    public ArrayList<GTContact> getDatat() {
        return filteredContacts;
    }

    @Override
    public int getCount() {
        return filteredContacts == null ? 0 : filteredContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredContacts == null ? 0 : filteredContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.image);
            holder.text = (TextView) convertView
                    .findViewById(R.id.contact_name);
            holder.checkMark = (CheckableImageView) convertView
                    .findViewById(R.id.invite_contact_check_mark);
            holder.expandedGroup = (LinearLayout) convertView.findViewById(R.id.invite_contact_expanded_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GTContact contact = filteredContacts.get(position);

        if (!TextUtils.isEmpty(filterQuery)) {
            // Example of the bold split: name "Maria" with query "ri" gives currIndex 2, producing
            // "Ma" + "<b>ri</b>" + "a". Each part is HTML-escaped first, so a character such as <
            // in a name is shown literally.
            int currIndex = contact.getName().toLowerCase().indexOf(filterQuery.toLowerCase());
            // A name that does not contain the query is shown without styling.
            if (currIndex != -1) {
                holder.text.setText(Html.fromHtml(TextUtils.htmlEncode(contact.getName().substring(0, currIndex)) + "<b>" + TextUtils.htmlEncode(contact.getName().substring(currIndex, filterQuery.length() + currIndex)) + "</b>" + TextUtils.htmlEncode(contact.getName().substring(filterQuery.length() + currIndex))));
            } else {
                holder.text.setText(contact.getName());
            }
        } else {
            holder.text.setText(contact.getName());
        }
        // Without an image URI the default icon is set directly, which also replaces any image
        // left on a recycled row.
        if (contact.getImageUri() != null) {
            mPicasso.load(contact.getImageUri())
                    .placeholder(R.drawable.ic_contact_default)
                    .transform(circleTransform).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.ic_contact_default);
        }

        // An opened contact hides its single check mark and rebuilds its entry rows from scratch;
        // removeAllViews matters because a recycled row may still hold the entry rows of another
        // contact.
        if (contact.isOpened()) {
            holder.expandedGroup.removeAllViews();
            holder.expandedGroup.setVisibility(View.VISIBLE);
            holder.checkMark.setVisibility(View.GONE);
            // Add elements for this item
            for (SelectableItem contactItem : contact.getContacts()) {
                View rowView = mInflater.inflate(R.layout.invite_contact_phone_item, holder.expandedGroup, false);
                TextView contactNumberTv = (TextView) rowView.findViewById(R.id.contact_number);
                contactNumberTv.setText(contactItem.getValue());
                CheckableImageView ivCheckMark = (CheckableImageView) rowView.findViewById(R.id.invite_contact_check_mark);
                ivCheckMark.setChecked(contactItem.isSelected());
                Checkable tvContactNumber = (Checkable) rowView.findViewById(R.id.contact_number);
                tvContactNumber.setChecked(contactItem.isSelected());
                // The tag order is fixed, with index 0 holding the entry and index 1 the contact,
                // and the click listener depends on it.
                rowView.setTag(new Object[]{contactItem, contact});
                rowView.setOnClickListener(contactClickListener);
                holder.expandedGroup.addView(rowView);
            }
        } else {
            holder.expandedGroup.setVisibility(View.GONE);
            holder.checkMark.setVisibility(View.VISIBLE);
            // A collapsed contact shows one check mark, which is on when any of its entries is
            // selected.
            holder.checkMark.setChecked(contact.hasSelectedItem());
        }

        return convertView;
    }


    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_item_header, parent, false);
            holder = new HeaderViewHolder();
            holder.headerText = (TextView) convertView.findViewById(R.id.header_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header letter is the upper-cased first character of the name, the same letter
        // getHeaderId groups by, so rows sharing a letter sit under this header.
        holder.headerText.setText(filteredContacts.get(position).getName().subSequence(0, 1).toString().toUpperCase());

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The group id is the character code of the upper-cased first letter: "anna" and "Adam"
        // both give 'A' (65), so consecutive rows with equal ids share a header.
        return filteredContacts.get(position).getName().toUpperCase().subSequence(0, 1).charAt(0);
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView image;
        TextView text;
        LinearLayout expandedGroup;
        CheckableImageView checkMark;
    }

    private static class HeaderViewHolder {
        TextView headerText;
    }
}
