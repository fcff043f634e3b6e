/*
 * Shows a list of cancellation reason ids as clickable text rows in a RecyclerView. Each row
 * displays the text that Enums.CancellationReason gives for its id and stores the id as the row
 * view's tag. Every row shares one click listener supplied by the caller.
 */
package com.veldevia.android.redesign.ui.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;

import java.util.ArrayList;
import java.util.List;

import com.veldevia.android.enums.Enums;

public class CancellationReasonsAdapter extends RecyclerView.Adapter<CancellationReasonsAdapter.ItemViewHolder> {

    /**
     * Holds the same list object the caller passed in, not a copy, so changes made by the caller
     * alter what the rows show.
     */
    public List<Integer> reasonIds;
    public LayoutInflater inflater;
    public View.OnClickListener clickListener;
    public Context context;

    public CancellationReasonsAdapter(Context context, ArrayList<Integer> reasonIds, View.OnClickListener clickListener) {
        this.reasonIds = reasonIds;
        // Created once from the context and reused for every row that gets inflated.
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        int reasonId = reasonIds.get(position);
        holder.reasonText.setText(Enums.CancellationReason.getCancellationReasonText(reasonId, context));
        // The click listener reads the reason id from the tag
        holder.itemView.setTag(reasonId);
        // Set again on every bind, so a recycled row always carries its new tag together with the
        // shared listener.
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself, while the parent
        // still supplies the layout params.
        return new ItemViewHolder(inflater.inflate(R.layout.ride_cancellation_reasons_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return reasonIds.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView reasonText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding a row needs no view search.
            reasonText = (TextView) itemView.findViewById(R.id.reason_text);
        }
    }

}
