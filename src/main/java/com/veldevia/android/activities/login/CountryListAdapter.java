/*
 * Shows a country list from a database cursor in a RecyclerView. swapCursor caches the column
 * indexes and passes the same cursor to a header adapter. Each adapter method moves the shared
 * cursor to the position it needs before reading. Rows whose is_supported column is 1 use a layout
 * with a flag image, and the rest use a plain one. A single click listener reads the row position
 * from the view tag and reports the parsed country to the callback.
 */
package com.veldevia.android.activities.login;

import android.content.Context;
import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.login.utils.CountryHeaderAdapter;
import com.veldevia.android.persistent.CountryInfo;
import com.veldevia.android.persistent.CursorHelper;
import java.util.Locale;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.DefaultCountryViewHolder> {

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_SUPPORTED = 2;

    /**
     * The cursor position is shared state, so every method moves it before reading and never
     * relies on where another method left it.
     */
    private Cursor mData;

    private LayoutInflater mInflater;

    /**
     * Set only in swapCursor when the new cursor is non-null.
     */
    private int columnIdIndex;
    private int columnIsSupportedIndex;
    private int columnNameIndex;
    private int columnCodeIndex;
    private View.OnClickListener mClickListener;
    private ItemClickListener mCallback;

    private CountryHeaderAdapter mHeaderAdapter;
    private Context mContext;

    public CountryListAdapter(Context context, ItemClickListener callback) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mCallback = callback;
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the position stored at bind time. The cursor is moved there and
                // the row is parsed into a CountryInfo.
                int position = (int) v.getTag();
                mData.moveToPosition(position);
                mCallback.onCountryClicked(CursorHelper.parseCountry(mData));
            }
        };
        mHeaderAdapter = new CountryHeaderAdapter(context);

    }

    @Override
    public DefaultCountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Supported rows get the SupportedCountryViewHolder subclass, so onBindViewHolder can cast
        // to it to reach the flag.
        return viewType == VIEW_TYPE_SUPPORTED ? new SupportedCountryViewHolder(mInflater.inflate(R.layout.image_country_info_item, parent, false)) : new DefaultCountryViewHolder(mInflater.inflate(R.layout.country_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DefaultCountryViewHolder holder, int position) {
        if (mData.moveToPosition(position)) {
            holder.name.setText(mData.getString(columnNameIndex));
            // Prefixes the dialing code with a plus sign, so "44" is shown as "+44".
            holder.code.setText("+"+mData.getString(columnCodeIndex));
            holder.itemView.setOnClickListener(mClickListener);
            holder.itemView.setTag(position);

            if (holder.getItemViewType() == VIEW_TYPE_SUPPORTED) {
                // Looks up the iso column on each bind. It lowercases with Locale.ROOT, so
                // device-locale casing rules, such as Turkish dotless i, cannot change the name.
                String iso = mData.getString(mData.getColumnIndex("iso")).toLowerCase(Locale.ROOT);
                // the flag drawable for "il" is stored under "is"
                if(iso.equalsIgnoreCase("il")) iso="is";
                // Builds a drawable name such as ic_flag_fr for "fr". getIdentifier returns 0 when
                // no drawable has that name.
                int imageResource = mContext.getResources().getIdentifier(String.format("drawable/ic_flag_%s",iso), null, mContext.getPackageName());
                ((SupportedCountryViewHolder) holder).flag.setImageResource(imageResource);
            }

        }
    }

    @Override
    public long getItemId(int position) {
        mData.moveToPosition(position);
        // The integer _id column is widened to the long item id.
        return mData.getInt(columnIdIndex);
    }

    @Override
    public int getItemViewType(int position) {
        mData.moveToPosition(position);
        // Only the value 1 selects the flag layout. 0 or any other value gives the default layout.
        return mData.getInt(columnIsSupportedIndex) == 1 ? VIEW_TYPE_SUPPORTED : VIEW_TYPE_DEFAULT;
    }

    @Override
    public int getItemCount() {
        // A null cursor makes the list empty.
        return mData == null ? 0 : mData.getCount();
    }

    public void swapCursor(Cursor newCursor) {
        // Passing null leaves the old column indexes in place, but the item count drops to 0. The
        // header adapter gets the same cursor, and notifyDataSetChanged rebinds every row.
        mData = newCursor;
        if (mData != null) {
            columnIdIndex = mData.getColumnIndex("_id");
            columnIsSupportedIndex = mData.getColumnIndex("is_supported");
            columnNameIndex = mData.getColumnIndex("name");
            columnCodeIndex = mData.getColumnIndex("glob_code");
        }
        mHeaderAdapter.swapCursor(mData);
        notifyDataSetChanged();
    }

    public CountryHeaderAdapter getHeaderAdapter() {
        return mHeaderAdapter;
    }

    public interface ItemClickListener {
        void onCountryClicked(CountryInfo country);
    }

    /**
     * Extends the default holder, so onCreateViewHolder can return one declared type for both
     * layouts.
     */
    public static class SupportedCountryViewHolder extends DefaultCountryViewHolder {
        public ImageView flag;

        public SupportedCountryViewHolder(View itemView) {
            super(itemView);
            flag = (ImageView) itemView.findViewById(R.id.img_flag);
        }

    }

    public static class DefaultCountryViewHolder extends RecyclerView.ViewHolder{

        public TextView name;
        public TextView code;

        public DefaultCountryViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.lbl_country_name);
            code = (TextView) itemView.findViewById(R.id.lbl_country_code);

        }

  }


}
