/*
 * Gives the sticky-header library a group id per list position by moving a shared cursor there and
 * reading the name column set by setCursor. The id is the uppercased first character, or '#', and
 * binding turns that id back into the header's text.
 */
package com.veldevia.android.legacy.fragments.invite;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;
import com.veldevia.android.R;

import java.util.Locale;

/**
 * Sticky headers of the legacy contact list (ContactListAdapter): one group per first letter of
 * the contact's name at the given cursor column; names without a letter share the "#" group.
 */
public class ContactListHeaderAdapter implements StickyHeadersAdapter<ContactListHeaderAdapter.HeaderViewHolder> {

    private final LayoutInflater inflater;
    private Cursor cursor;
    private int nameColumn;

    public ContactListHeaderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView header;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.header_time_tv);
        }
    }

    /**
     * Only stores the cursor and column; headers already drawn are not refreshed here.
     */
    public void setCursor(Cursor cursor, int nameColumn) {
        this.cursor = cursor;
        this.nameColumn = nameColumn;
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HeaderViewHolder(inflater.inflate(R.layout.contact_item_header, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder viewHolder, int position) {
        // The header id is a character code, so casting it back yields the letter or '#'.
        viewHolder.header.setText(String.valueOf((char) getHeaderId(position)));
    }

    @Override
    public long getHeaderId(int position) {
        // Moves the shared cursor; any position it cannot reach groups under '#'.
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return '#';
        }
        String name = cursor.getString(nameColumn);
        // A name such as "1st" or "" goes under '#'.
        if (TextUtils.isEmpty(name) || !Character.isLetter(name.charAt(0))) {
            return '#';
        }
        // Uppercased in the default locale: "anna" gives 'A'.
        return name.substring(0, 1).toUpperCase(Locale.getDefault()).charAt(0);
    }
}
