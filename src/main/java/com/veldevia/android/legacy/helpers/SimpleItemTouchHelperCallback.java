/*
 * Lets RecyclerView rows be reordered by long-press dragging. Each drag step goes to the
 * ItemMoveListener's onItemMoved. When the drag ends, clearView reports the whole move once
 * through reorderFavorites, resets the positions and restores the row's background.
 */
package com.veldevia.android.legacy.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;

import unnamed.ItemMoveListener;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public final ItemMoveListener moveListener;
    public int defaultBackground;
    public int dragBackgroundColor;
    public int fromPosition = -1;
    public int toPosition = -1;

    public SimpleItemTouchHelperCallback(Context context, ItemMoveListener moveListener) {
        this.moveListener = moveListener;

        final TypedArray attrs = context.obtainStyledAttributes(new int[] {R.attr.selectableItemBackground});
        // Resource id of the theme's selectable background, which is restored after a drag. It is
        // -1 if the theme does not define it.
        defaultBackground = attrs.getResourceId(0, -1);
        attrs.recycle();

        dragBackgroundColor = Color.parseColor("#70EEEEEE");
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView == null) {
            return 0;
        }
        // Grids may drag in all four directions. Lists drag only up or down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Refusing a move between different view types keeps a row from crossing into a different
        // kind of row.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Only the first step of a drag sets fromPosition. Dragging 1 to 2 to 3 calls
        // onItemMoved(1, 2) and then (2, 3), leaving fromPosition 1 and toPosition 3.
        if (fromPosition == -1) {
            fromPosition = viewHolder.getAdapterPosition();
        }
        toPosition = target.getAdapterPosition();
        moveListener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(dragBackgroundColor);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only a ColorDrawable background, as set by onSelectedChanged, is swapped back to the
        // selectable background.
        if (viewHolder.itemView.getBackground() instanceof ColorDrawable) {
            viewHolder.itemView.setBackgroundResource(defaultBackground);
        }

        // A drag with no accepted move reports nothing. After the drag above, reorderFavorites(1,
        // 3) is called once. The reset that follows lets the next drag start fresh.
        if (fromPosition != -1 && toPosition != -1) {
            moveListener.reorderFavorites(fromPosition, toPosition);
        }
        toPosition = -1;
        fromPosition = -1;

        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

}
