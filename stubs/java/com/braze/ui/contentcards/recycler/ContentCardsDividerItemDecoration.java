/*
 * Stand-in for com.braze.ui.contentcards.recycler.ContentCardsDividerItemDecoration of the Braze
 * marketing SDK, which no registry serves: the gap a content-cards list leaves between its cards
 * (8 dp above every card but the first).
 */
package com.braze.ui.contentcards.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContentCardsDividerItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int gap = Math.round(8 * view.getResources().getDisplayMetrics().density);
        outRect.set(0, position > 0 ? gap : 0, 0, 0);
    }
}
