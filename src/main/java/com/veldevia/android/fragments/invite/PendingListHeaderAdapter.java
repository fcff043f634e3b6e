/*
 * Supplies the sticky headers of the pending invitees list. The headers library asks getHeaderId
 * for each row's group key and binds one header per key, and onBindViewHolder turns that key back
 * into the shown letter. Positions are read from the list given to setData, so that list has to be
 * in the same order as the list's rows.
 */
package com.veldevia.android.fragments.invite;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;
import com.veldevia.android.R;
import com.veldevia.android.legacy.model.GTContact;

import java.util.List;
import java.util.Locale;

/**
 * Sticky headers of the pending invitees list: one group per first letter of the contact's name
 * (as the contact list groups them); names without a letter share the "#" group.
 */
public class PendingListHeaderAdapter implements StickyHeadersAdapter<PendingListHeaderAdapter.HeaderViewHolder> {

    private final LayoutInflater mInflater;
    private List<GTContact> mData;

    public PendingListHeaderAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView header;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.header_time_tv);
        }
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HeaderViewHolder(mInflater.inflate(R.layout.contact_item_header, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder viewHolder, int position) {
        viewHolder.header.setText(String.valueOf((char) getHeaderId(position)));
    }

    @Override
    public long getHeaderId(int position) {
        // No data yet or a position outside the list falls into the "#" group instead of throwing.
        if (mData == null || position < 0 || position >= mData.size()) {
            return '#';
        }
        String name = mData.get(position).getName();
        if (TextUtils.isEmpty(name) || !Character.isLetter(name.charAt(0))) {
            return '#';
        }
        // The id is the upper-cased first char's code: "anna" gives 'A' (65). onBindViewHolder
        // casts it back to char, so the id is also the shown text.
        return name.substring(0, 1).toUpperCase(Locale.getDefault()).charAt(0);
    }

    /**
     * Only the reference is stored; the list is read on each header lookup, so later changes to it
     * show on the next bind.
     */
    public void setData(List<GTContact> data) {
        mData = data;
    }
}
