/*
 * Supplies sticky section headers for the ride history list. Rides with status "Delayed" get
 * header id 0, titled with future orders on guid_c9, and every other position gets id 1, titled
 * with past orders on guid_c12. It reads the same list object that RideHistoryAdapter fills, so
 * setData must run before any header is requested.
 */
package com.veldevia.android.activities.past;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;
import com.veldevia.android.R;
import com.veldevia.android.model.Ride;

import java.util.List;

public class RideHistoryHeaderAdapter implements StickyHeadersAdapter<RideHistoryHeaderAdapter.HeaderViewHolder> {

    private List<Ride> mData;
    private final LayoutInflater mInflater;

    public RideHistoryHeaderAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView header;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.label);
        }
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HeaderViewHolder(mInflater.inflate(R.layout.history_header, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder viewHolder, int position) {
        viewHolder.header.setText(getHeaderId(position) == 0 ? R.string.MyRides_FutureOrders
                : R.string.MyRides_PastOrders);

        if (getHeaderId(position) == 0) {
            viewHolder.header.setBackgroundColor(viewHolder.header.getResources().getColor(R.color.guid_c9));
        } else {
            viewHolder.header.setBackgroundColor(viewHolder.header.getResources().getColor(R.color.guid_c12));
        }

    }

    @Override
    public long getHeaderId(int position) {
        // A position past the end of the data, such as the progress row, falls through to 1; e.g.
        // with 3 rides, position 3 groups under past orders.
        if (position <= mData.size() - 1 && "Delayed".equalsIgnoreCase(mData.get(position).getStatus())) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setData(List<Ride> data) {
        // The reference is kept rather than copied, so in-place changes made by RideHistoryAdapter
        // show up here directly.
        this.mData = data;
    }

}
