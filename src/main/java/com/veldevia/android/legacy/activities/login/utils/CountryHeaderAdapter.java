/*
 * Supplies section headers for the country list, which separate supported countries from all
 * others. The class implements two sticky-header interfaces, and both route to the same create and
 * bind code. The header id of a position comes from the "is_supported" column of the cursor that
 * CountryListAdapter passes in through swapCursor, and that id picks the label text.
 */
package com.veldevia.android.legacy.activities.login.utils;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;

import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;

import unnamed.StickyHeaderAdapter;

public class CountryHeaderAdapter implements StickyHeaderAdapter<CountryHeaderAdapter.HeaderViewHolder>,
        StickyHeadersAdapter<CountryHeaderAdapter.HeaderViewHolder> {

    /**
     * The same cursor object the list adapter reads. Moving it here also moves the list adapter's
     * row position.
     */
    public Cursor cursor;
    public LayoutInflater inflater;
    /**
     * Set in swapCursor, like CountryListAdapter.supportedColumnIndex.
     */
    public int supportedColumnIndex;

    public CountryHeaderAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public long getHeaderId(int position) {
        this.cursor.moveToPosition(position);

        // Uses the same 1→2, otherwise→1 mapping as CountryListAdapter.getItemViewType, so the
        // header id changes exactly where the row layout changes.
        return cursor.getInt(supportedColumnIndex) == 1 ? 2 : 1;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        int stringId;

        long headerId = getHeaderId(position);

        // Id 1 shows the all-countries label. Any other id, in practice 2, shows the supported
        // label.
        if (headerId == 1) {
            stringId = R.string.CountryList_AllHeader;
        } else {
            stringId = R.string.CountryList_SupportedHeader;
        }

        holder.labelView.setText(stringId);
    }

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;

        if (this.cursor != null) {
            supportedColumnIndex = this.cursor.getColumnIndex("is_supported");
        }
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.list_header, parent, false));
    }

    /** The same header holder for the sticky-headers decoration (CountrySelectorActivity). */
    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent) {
        // Delegates so that both header interfaces inflate the same list_header layout.
        return onCreateHeaderViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        onBindHeaderViewHolder(holder, position);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            labelView = (TextView) itemView.findViewById(R.id.label);
        }
    }
}
