/*
 * Stand-in for com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter of the eowise
 * recyclerview-stickyheaders library, which no registry here serves. Items with the same header id
 * share one header view, made and bound by this adapter.
 */
package com.eowise.recyclerview.stickyheaders;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeadersAdapter<T extends RecyclerView.ViewHolder> {

    T onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(T holder, int position);

    long getHeaderId(int position);
}
