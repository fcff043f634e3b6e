/*
 * Stand-in for com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder of the eowise
 * recyclerview-stickyheaders library, which no registry here serves: collects the list, its adapter,
 * the header adapter and the sticky flag, and builds the decoration that draws the headers.
 */
package com.eowise.recyclerview.stickyheaders;

import androidx.recyclerview.widget.RecyclerView;

public class StickyHeadersBuilder {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter<?> adapter;
    private StickyHeadersAdapter<?> headersAdapter;
    private boolean sticky = true;

    public StickyHeadersBuilder setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        return this;
    }

    public StickyHeadersBuilder setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public StickyHeadersBuilder setStickyHeadersAdapter(StickyHeadersAdapter<?> headersAdapter) {
        this.headersAdapter = headersAdapter;
        return this;
    }

    /** Whether the header of the first visible group stays pinned at the top (default true). */
    public StickyHeadersBuilder setSticky(boolean sticky) {
        this.sticky = sticky;
        return this;
    }

    public StickyHeadersItemDecoration build() {
        if (recyclerView == null || adapter == null || headersAdapter == null) {
            throw new IllegalStateException("StickyHeadersBuilder needs the RecyclerView, its adapter and the headers adapter");
        }
        return new StickyHeadersItemDecoration(recyclerView, adapter, headersAdapter, sticky);
    }
}
