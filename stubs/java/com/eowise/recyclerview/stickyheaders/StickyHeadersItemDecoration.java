/*
 * Stand-in for com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration of the eowise
 * recyclerview-stickyheaders library, which no registry here serves. It leaves room above the first
 * item of each header group, draws that group's header there, and when sticky keeps the header of
 * the topmost group pinned at the top (pushed up by the next group's header).
 */
package com.eowise.recyclerview.stickyheaders;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyHeadersItemDecoration extends RecyclerView.ItemDecoration {

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> adapter;
    @SuppressWarnings("rawtypes")
    private final StickyHeadersAdapter headersAdapter;
    private final boolean sticky;
    /** One bound and measured header view per header id. */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    StickyHeadersItemDecoration(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter,
                                StickyHeadersAdapter<?> headersAdapter, boolean sticky) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.headersAdapter = headersAdapter;
        this.sticky = sticky;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headers.clear();
            }
        });
    }

    private boolean startsGroup(int position) {
        return position == 0 || headersAdapter.getHeaderId(position) != headersAdapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private View headerView(int position) {
        long id = headersAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = headersAdapter.onCreateViewHolder(recyclerView);
            headersAdapter.onBindViewHolder(holder, position);
            View view = holder.itemView;
            int width = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int heightSpec = params != null && params.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY), heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount() && startsGroup(position)) {
            outRect.set(0, headerView(position).getMeasuredHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        boolean pinnedDrawn = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) {
                continue;
            }
            View header = headerView(position);
            int height = header.getMeasuredHeight();
            int top = child.getTop() - height;
            if (sticky && !pinnedDrawn) {
                // The topmost visible group's header stays at the top until the next group's
                // header reaches it and pushes it up.
                top = Math.max(parent.getPaddingTop(), top);
                int next = position + 1;
                if (i + 1 < parent.getChildCount() && next < adapter.getItemCount() && startsGroup(next)) {
                    View nextChild = parent.getChildAt(i + 1);
                    top = Math.min(top, nextChild.getTop() - height - height);
                }
                pinnedDrawn = true;
            } else if (!startsGroup(position)) {
                continue;
            }
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
