/*
 * Shows geocode search results in a RecyclerView, with an optional loading row after the last
 * result. setData replaces the list, stores the query and hides the loading row. Each bound row
 * bolds the query inside its first line and sends clicks to the listener. The loading row is
 * counted only in getItemCount and is marked with view type -1 for any position past the last real
 * item, so binding skips it. setShowProgress adds or removes that row and notifies the view only
 * when the flag flips.
 */
package com.veldevia.android.helpers;

import android.content.Context;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FreeTextSearchAdapter extends RecyclerView.Adapter<FreeTextSearchAdapter.ViewHolder>{

    private LayoutInflater mInflater;
    private List<Geocode> mData;
    private String mQueryText;
    private ItemListener mListener;
    /**
     * True while one extra loading row follows the results.
     */
    private boolean isProgressShown;

    public FreeTextSearchAdapter(Context context, ItemListener listener) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        mData = new ArrayList<>();
    }

    @Override
    public FreeTextSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 is the loading-row type that getItemViewType returns.
        if (viewType == -1){
            return new ViewHolder(mInflater.inflate(R.layout.loading_list_item, parent, false));
        }
        return new ViewHolder(mInflater.inflate(R.layout.search_list_item_free, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The loading row has no data behind it, and mData.get at that position would go past the
        // end of the list.
        if (holder.getItemViewType() == -1) return;
        final Geocode address = mData.get(position);
        holder.name.setText(buildFirstRow(address.getFirstRow(), mQueryText));
        holder.address.setText(address.getSecondRow());

        // The listener is set again on each bind, so the captured address always matches the item
        // now at this position.
        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(address);
            }
        });
    }

    private int getRealItemCount(){
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemCount() {
        int count = getRealItemCount();
        // Example: with 3 results and the loading row shown, the count is 4, and position 3 is the
        // loading row.
        count+= isProgressShown ? 1 : 0;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 results, position 3 is greater than 2, so it gets -1.
        if (position > getRealItemCount() - 1) return -1;
        else return super.getItemViewType(position);
    }

    public void setData(List<Geocode> list, String queryText) {

        mQueryText = queryText;

        // Copies the items into the adapter's own list, so a null list leaves the list empty.
        mData.clear();

        if(list != null){
            mData.addAll(list);
        }

        // New data always hides the loading row; notifyDataSetChanged covers both changes at once.
        isProgressShown = false;

        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name, address;
        private View parent;

        public ViewHolder(View itemView) {
            super(itemView);

            // The click listener goes on this child view; loading rows never reach
            // setOnItemClickListener because binding returns early.
            parent = itemView.findViewById(R.id.selectable);
            name = (TextView) itemView.findViewById(R.id.lblName);

            address = (TextView) itemView.findViewById(R.id.lblAddress);
        }

        public void setOnItemClickListener(View.OnClickListener listener){
            parent.setOnClickListener(listener);
        }
    }

    public interface ItemListener {
        void onItemClick(Geocode geocode);
    }


    public synchronized void setShowProgress(boolean isShow) {
        // XOR is true only when the requested state differs, so repeated calls with the same value
        // send no notification.
        boolean hasChanged = isProgressShown ^ isShow;
        if (hasChanged){
            isProgressShown = isShow;
            if (isProgressShown) {
                // Inserted at the index equal to the real count, which is just after the last
                // result.
                notifyItemInserted(getRealItemCount());
            } else {
                // With the flag now cleared, getItemCount equals the real count, which was the
                // loading row's index. For example, 3 results means index 3 is removed.
                notifyItemRemoved(getItemCount());
            }
        }
    }

    /**
     * Applies bold only when both the query and the row text are non-empty; otherwise the row is
     * wrapped unstyled.
     */
    private Spannable buildFirstRow(final String firstRow, final String queryText) {

        return !TextUtils.isEmpty(queryText) && !TextUtils.isEmpty(firstRow) ?
                (StringUtils
                        .applyTextWeight(firstRow, queryText, "sans-serif", Typeface.BOLD))
                : new SpannableString(firstRow);
    }
}
