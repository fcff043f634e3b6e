/*
 * Shows the selectable country list from a database cursor as RecyclerView rows with a name and a
 * "+"-prefixed dialing code, and reports the tapped row to a CountrySelectedListener. The cursor
 * arrives through swapCursor, which caches column indexes and hands the same cursor to a
 * CountryHeaderAdapter so that rows and sticky headers read identical data. Rows whose
 * "is_supported" value is 1 use a second layout that also shows a flag image. Before the first
 * swapCursor the cursor is null and the list reports zero items.
 */
package com.veldevia.android.legacy.activities.login;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.login.utils.CountryHeaderAdapter;
import com.veldevia.android.legacy.persistent.CountryInfo;

import unnamed.CountryInfoReader;

import java.util.Locale;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.DefaultCountryViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public View.OnClickListener onClickListener;
    public CountrySelectedListener listener;
    /**
     * Null until swapCursor is first called. Every read below first moves this cursor with
     * moveToPosition, so the row it points at changes with each call.
     */
    public Cursor cursor;

    public CountryHeaderAdapter headerAdapter;

    /**
     * Filled once per cursor in swapCursor and reused on every bind. getColumnIndex gives -1 when
     * a column is absent.
     */
    public int idColumnIndex;
    public int supportedColumnIndex;
    public int nameColumnIndex;
    public int codeColumnIndex;

    public CountryListAdapter(final Context context, CountrySelectedListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;

        // One listener serves every row. It reads the row position from the tag that
        // onBindViewHolder sets, moves the cursor there, and lets CountryInfoReader build the
        // CountryInfo from that current row.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                cursor.moveToPosition(position);

                CountryListAdapter.this.listener.onCountrySelected(CountryInfoReader.read(cursor));
            }
        };

        headerAdapter = new CountryHeaderAdapter(context);
    }

    @Override
    public long getItemId(int position) {
        // Returns the row's _ID value, which the stable ids enabled by CountrySelectorActivity
        // depend on.
        cursor.moveToPosition(position);

        return cursor.getInt(idColumnIndex);
    }

    @Override
    public int getItemViewType(int position) {
        cursor.moveToPosition(position);

        // A row with is_supported equal to 1 gets type 2 (the flag layout); any other value, 0
        // included, gets type 1. CountryHeaderAdapter.getHeaderId uses the same mapping.
        return cursor.getInt(supportedColumnIndex) == 1 ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(DefaultCountryViewHolder holder, int position) {
        // A position past the end of the cursor leaves the recycled holder's old contents in
        // place.
        if (!cursor.moveToPosition(position)) {
            return;
        }

        holder.nameView.setText(cursor.getString(nameColumnIndex));
        // For example, a stored code of "44" is shown as "+44".
        holder.codeView.setText("+" + cursor.getString(codeColumnIndex));
        holder.itemView.setOnClickListener(onClickListener);
        // The tag is set again on every bind because a recycled view can come back at a different
        // position.
        holder.itemView.setTag(position);

        // The cast below only holds because onCreateViewHolder builds a SupportedCountryViewHolder
        // for view type 2.
        if (holder.getItemViewType() ==2) {
            // Lowercasing with Locale.ROOT keeps the drawable name the same whatever the device
            // locale is. For example, "DE" leads to "drawable/ic_flag_de".
            String iso = cursor.getString(cursor.getColumnIndex("iso")).toLowerCase(Locale.ROOT);

            // the flag drawable for "il" is named ic_flag_is
            if (iso.equalsIgnoreCase("il")) {
                iso = "is";
            }

            try {
                // getIdentifier returns 0 when no drawable has that name.
                int idResId = context.getResources()
                                     .getIdentifier(String.format("drawable/ic_flag_%s", iso), null, context.getPackageName());

                ((SupportedCountryViewHolder) holder).flagView.setImageResource(idResId);
            } catch (Exception e) {
                // the row is shown without a flag
            }
        }
    }

    @Override
    public DefaultCountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new SupportedCountryViewHolder(inflater.inflate(R.layout.image_country_info_item, parent, false));
        } else {
            return new DefaultCountryViewHolder(inflater.inflate(R.layout.country_info_item, parent, false));
        }
    }

    /**
     * Stores the new cursor, refreshes the cached column indexes and passes the cursor to the
     * header adapter, then redraws the whole list. On null the indexes keep their old values, but
     * getItemCount returns 0, so none of them are read.
     */
    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;

        if (this.cursor != null) {
            idColumnIndex = this.cursor.getColumnIndex(BaseColumns._ID);
            supportedColumnIndex = this.cursor.getColumnIndex("is_supported");
            nameColumnIndex = this.cursor.getColumnIndex("name");
            codeColumnIndex = this.cursor.getColumnIndex("glob_code");
        }

        this.headerAdapter.swapCursor(this.cursor);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.cursor == null ? 0 : cursor.getCount();
    }

    public CountryHeaderAdapter getHeaderAdapter() {
        return headerAdapter;
    }

    public static class DefaultCountryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView codeView;

        public DefaultCountryViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.lbl_country_name);
            codeView = (TextView) view.findViewById(R.id.lbl_country_code);
        }
    }

    public static class SupportedCountryViewHolder extends DefaultCountryViewHolder {
        public ImageView flagView;

        public SupportedCountryViewHolder(View view) {
            super(view);

            flagView = (ImageView) view.findViewById(R.id.img_flag);
        }
    }

    /**
     * Receives the CountryInfo read from the tapped row.
     */
    public interface CountrySelectedListener {
        void onCountrySelected(CountryInfo info);
    }
}
