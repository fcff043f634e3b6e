/*
 * Stand-in for com.braze.ui.contentcards.adapters.EmptyContentCardsAdapter of the Braze marketing
 * SDK, which no registry serves: the one-row list a content-cards screen shows while it has no cards
 * (an empty row here; screens override onCreateViewHolder with their own empty state).
 */
package com.braze.ui.contentcards.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyContentCardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View empty = new View(viewGroup.getContext());
        return new RecyclerView.ViewHolder(empty) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
