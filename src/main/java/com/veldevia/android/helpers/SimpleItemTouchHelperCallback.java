/*
 * Enables long-press drag reordering in a RecyclerView and reports both each step and the final
 * drop to an ItemTouchHelperAdapter. onSelectedChanged tints the dragged row. onMove records the
 * gesture's first source position and latest target position. clearView restores the background,
 * sends one onItemDropped with those positions and resets both to -1.
 */
package com.veldevia.android.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.veldevia.android.R;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Holds -1 when the theme provides no selectableItemBackground resource.
     */
    private int mDefaultBackgroundResource;
    private int mDraggedColor;

    /**
     * -1 means no move has happened in the current gesture; clearView resets both values to -1.
     */
    private int mFrom = -1;
    private int mTo = -1;

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(Context context, ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;

        int[] attrs = new int[]{R.attr.selectableItemBackground};

        final TypedArray ta = context.obtainStyledAttributes(attrs);
        mDefaultBackgroundResource = ta.getResourceId(0, -1);
        ta.recycle();

        mDraggedColor = Color.parseColor("#70EEEEEE");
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
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //Not used
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grids drag in four directions and never swipe. Other layouts drag vertically and declare
        // horizontal swipes, but isItemViewSwipeEnabled returns false, so touch never starts a
        // swipe.
        if(layoutManager instanceof GridLayoutManager){
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // Items of different view types cannot trade places; returning false leaves both items
        // where they are.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Only the first move of a gesture sets mFrom. Dragging position 2 through 3 and 4 to 5
        // calls onItemMove three times, then onItemDropped(2, 5) once.
        if(mFrom == -1) {
            mFrom = source.getAdapterPosition();
        }

        mTo = target.getAdapterPosition();

        // Notify the adapter of the move
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }



    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A ColorDrawable background here is the drag tint from onSelectedChanged, so the theme
        // background is put back.
        if(viewHolder.itemView.getBackground() instanceof ColorDrawable){
            viewHolder.itemView.setBackgroundResource(mDefaultBackgroundResource);
        }
        // A press that ends without moving leaves both values at -1 and sends no drop. Dragging
        // back to the start still sends a drop with equal positions.
        if(mFrom != -1 && mTo != -1){
            mAdapter.onItemDropped(mFrom, mTo);
        }
        mTo = -1;
        mFrom = -1;
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The tint is applied only when a drag starts; the idle call at release is handled by
        // clearView.
        if(actionState != ItemTouchHelper.ACTION_STATE_IDLE){
            viewHolder.itemView.setBackgroundColor(mDraggedColor);
        }

        super.onSelectedChanged(viewHolder, actionState);


    }
}
