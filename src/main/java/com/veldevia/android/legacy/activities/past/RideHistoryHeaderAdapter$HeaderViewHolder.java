/*
 * Holds one header row view for a RecyclerView adapter and adds no behaviour beyond the base
 * ViewHolder.
 */
package com.veldevia.android.legacy.activities.past;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RideHistoryHeaderAdapter$HeaderViewHolder extends RecyclerView.ViewHolder {

    protected RideHistoryHeaderAdapter$HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
