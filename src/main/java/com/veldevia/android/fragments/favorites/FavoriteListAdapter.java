/*
 * Displays favorite geocodes in a RecyclerView, with an optional trailing "add new" row. An
 * integer list mode changes how every row behaves: 0 is plain clicks, 1 adds an edit button, 2 is
 * multi-select and 3 adds a drag handle. setData supplies the list, and setListMode switches the
 * mode, clears the selection and rebinds all rows. Row clicks, edits, add-new taps and drag starts
 * go out through IFavoriteActionsListener, while checked rows live in a MultiSelector keyed by
 * adapter position. Drag callbacks from ItemTouchHelperAdapter reorder the list in place and then
 * save the affected range on a background thread.
 */
package com.veldevia.android.fragments.favorites;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.helpers.ItemTouchHelperAdapter;
import com.veldevia.android.helpers.MultiSelector;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.persistent.PersistentStorage;
import unnamed.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter{

    private LayoutInflater mInflater;
    /**
     * Shown as the second row of any favorite whose isValid() is false.
     */
    private String mTapToSetText;
    private List<FavoriteGeocode> mData;
    /**
     * One of 0 to 3, as handled in bindFavoriteItem; it is read again inside the click listeners,
     * so a mode change applies to rows that are already bound.
     */
    private int mListMode;
    private IFavoriteActionsListener mListener;
    /**
     * Holds checked adapter positions for mode 2; it is cleared on every mode change.
     */
    private MultiSelector mMultiSelector;
    /**
     * Background restored on every bind, because mode 2 swaps in a different background on
     * selectable rows.
     */
    private int mDefaultBackgroundResource;

    public FavoriteListAdapter(Context context, IFavoriteActionsListener listener){
        mInflater = LayoutInflater.from(context);
        mTapToSetText = context.getString(R.string.FavoriteFragment_tap);
        mListMode = 0;
        mListener = listener;
        mMultiSelector = new MultiSelector();
        // Resolves the theme's selectableItemBackground to a resource id, or -1 when the theme
        // does not define it; recycle() hands the TypedArray back.
        TypedArray ta = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        mDefaultBackgroundResource = ta.getResourceId(0, -1);
        ta.recycle();
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the data is the add row (type 2). getItemCount leaves that
        // position out in modes 2 and 3, so type 2 is only requested in modes 0 and 1.
        return position == mData.size() ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both types inflate the same layout; AddItemViewHolder reshapes it once in its
        // constructor.
        return viewType == 2 ?
                new AddItemViewHolder(mInflater.inflate(R.layout.favorite_item_view, parent, false)) :
                new ItemViewHolder(mInflater.inflate(R.layout.favorite_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType() == 1){
            // Skips binding for any type-1 position past the end of the data.
            if(position < mData.size())
                bindFavoriteItem((ItemViewHolder) holder, mData.get(position));
        } else if(holder.getItemViewType() == 2){
            // The add row only needs its click listener; its text and icon were set when the
            // holder was created.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onAddNewFavoriteClicked();
                }
            });
        }
    }

    private void bindFavoriteItem(ItemViewHolder holder, FavoriteGeocode data){
        // hasName decides both rows: the name takes the first row and pushes the address into the
        // second.
        boolean hasName = !TextUtils.isEmpty(data.getName());
        // Type 1 and type 2 get fixed labels and icons whatever their name; any other type shows
        // its name, or else its first address row.
        switch (data.getType()){
            case 1 :
                holder.firstRow.setText(R.string.FavoriteDetails_Home);
                holder.image.setImageResource(R.drawable.ic_search_home);
                break;
            case 2:
                holder.firstRow.setText(R.string.FavoriteDetails_Work);
                holder.image.setImageResource(R.drawable.ic_search_work);
                break;
            default:
                if(hasName)
                    holder.firstRow.setText(data.getName());
                else
                    holder.firstRow.setText(data.getFirstRow());
                holder.image.setImageResource(R.drawable.ic_search_fav);
                break;
        }

        // An invalid favorite shows the tap-to-set prompt instead of an address.
        if(data.isValid()){
            if(hasName){
                holder.secondRow.setVisibility(View.VISIBLE);
                // With a name, the second row joins address and city, e.g. "10 Main St" and
                // "Springfield" give "10 Main St, Springfield"; with an empty city it is just "10
                // Main St".
                String addressLine = data.getFirstRow();
                String city = data.getSecondRow();
                if(!TextUtils.isEmpty(city)){
                    addressLine += ", " + city;
                }
                holder.secondRow.setText(addressLine);
            } else {
                holder.secondRow.setVisibility(TextUtils.isEmpty(data.getSecondRow()) ? View.GONE : View.VISIBLE);
                holder.secondRow.setText(data.getSecondRow());
            }
        } else {
            holder.secondRow.setVisibility(View.VISIBLE);
            holder.secondRow.setText(mTapToSetText);
        }

        // Tags let the shared listeners find the holder from the clicked view.
        holder.itemView.setTag(holder);
        holder.action.setTag(holder);
        // Holders are recycled across modes, so every state a mode may change is reset first;
        // otherwise a row could keep a mode-2 activated background or a mode-3 touch listener.
        holder.itemView.setActivated(false);
        holder.itemView.setEnabled(true);
        holder.itemView.setOnClickListener(mItemClickListener);
        holder.itemView.setBackgroundResource(mDefaultBackgroundResource);
        holder.action.setOnClickListener(null);
        holder.action.setOnTouchListener(null);
        holder.action.setClickable(false);

        switch (mListMode){
            case 0:
                holder.action.setVisibility(View.GONE);
                break;
            case 1:
                // edit button per item
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setImageResource(R.drawable.ic_conformation_edit_pencil);
                holder.action.setOnClickListener(mActionClickListener);
                holder.action.setClickable(true);
                break;
            case 2:
                // multi-select; home and work items can't be selected
                holder.action.setVisibility(View.GONE);
                // Type 1 and type 2 rows are disabled in this mode; other rows get the activated
                // selector so a checked state is visible.
                if(data.getType() != 1 && data.getType() != 2)
                    holder.itemView.setBackgroundResource(R.drawable.activated_background_selector);
                else
                    holder.itemView.setEnabled(false);
                // Restores the checked state from MultiSelector so a recycled row shows its own
                // selection.
                holder.itemView.setActivated(mMultiSelector.isItemChecked(holder.getAdapterPosition()));
                break;
            case 3:
                // drag handle for reordering
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setImageResource(R.drawable.ic_drag_reorder);
                holder.action.setClickable(true);
                // Uses a touch listener, not a click, so the drag starts on ACTION_DOWN.
                holder.action.setOnTouchListener(mActionTouchListener);
                break;
        }
    }

    private boolean hasAddNewItem(){
        // The add row appears only in modes 0 and 1.
        return mListMode == 0 || mListMode == 1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // With no data the adapter shows no rows at all, not even the add row.
        if(mData != null)
            count = mData.size() + (hasAddNewItem() ? 1 : 0);
        return count;
    }

    public void setData(List<FavoriteGeocode> data){
        // The list is kept by reference, and onItemDropped reorders it in place, so the caller's
        // list changes too.
        mData = data;
        notifyDataSetChanged();
    }

    public void setListMode(int mode){
        mListMode = mode;
        // The selection is cleared even when the new mode equals the old one.
        clearSelection();
        notifyDataSetChanged();
    }

    public void clearSelection(){
        mMultiSelector.clear();
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemViewHolder vh = (ItemViewHolder)v.getTag();
            int position = vh.getAdapterPosition();
            // Modes 0 and 1 report the click, mode 2 toggles the check, and mode 3 ignores it.
            if(mListMode == 0 || mListMode == 1) {
                mListener.onFavoriteClicked(position);
            } else if(mListMode == 2) {
                // Flips the view directly so no rebind is needed, keeping the view and
                // MultiSelector in step.
                vh.itemView.setActivated(!vh.itemView.isActivated());
                mMultiSelector.toggleItemChecked(position);
            }
        }
    };

    private View.OnClickListener mActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button is only clickable in mode 1, and this check keeps the edit callback to
            // that mode.
            if(mListMode == 1)
                mListener.onFavoriteEditClicked(((RecyclerView.ViewHolder)v.getTag()).getAdapterPosition());
        }
    };

    private View.OnTouchListener mActionTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN)
                mListener.onStartDrag((RecyclerView.ViewHolder) v.getTag());
            // Returning false leaves the touch unconsumed so normal handling goes on after the
            // drag starts.
            return false;
        }
    };

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Only animates the move; mData is not changed until onItemDropped.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDropped(final int fromPosition, final int toPosition) {
        Logger.w("dev", "swap position " + fromPosition + ", to " + toPosition);
        // The storage write runs on a separate thread.
        // startPos and endPos are the inclusive range touched by the move, whichever
        // direction it went.
        int dir, startPos, endPos;
        // Example: a drop from 1 to 4 gives dir 1 and range 1..4; from 4 to 1 it gives dir -1 and
        // the same range.
        if(toPosition > fromPosition){
            dir = 1;
            startPos = fromPosition;
            endPos = toPosition;
        } else {
            dir = -1;
            startPos = toPosition;
            endPos = fromPosition;
        }
        // Bubbles the item one step at a time and swaps priorities alongside the objects. Each
        // position therefore keeps its old priority value, so list order and priority order stay
        // aligned; from 1 to 4 this swaps (1,2), (2,3) and (3,4).
        for(int i = fromPosition; dir > 0 ? i < toPosition : i > toPosition; i += dir)
        {
            int tmpPriority = mData.get(i).getPriority();
            mData.get(i).setPriority(mData.get(i + dir).getPriority());
            mData.get(i + dir).setPriority(tmpPriority);
            Collections.swap(mData, i, i + dir);
        }
        // Copies the inclusive range, e.g. 1..4 gives four items, so the background thread works
        // on its own list rather than a live view of mData.
        final List<FavoriteGeocode> changed = new ArrayList<>(mData.subList(startPos, endPos + 1));
        // Runs the storage write off the calling thread; nothing waits for it or reports its
        // result.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                PersistentStorage.getInstance().bulkUpdateFavorites(changed);
            }
        });
        t.start();
    }

    protected static class ItemViewHolder extends RecyclerView.ViewHolder{
        public ImageView image, action;
        public TextView firstRow, secondRow;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.image);
            action = (ImageView)itemView.findViewById(R.id.btn_action);
            firstRow = (TextView)itemView.findViewById(R.id.row1);
            secondRow = (TextView)itemView.findViewById(R.id.row2);
        }
    }

    /**
     * Reuses the favorite layout with a fixed add icon and text, and hides the action button and
     * second row. It is never rebound with other content.
     */
    protected static class AddItemViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public TextView firstRow;
        public AddItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.image);
            image.setImageResource(R.drawable.add_another);
            image.setBackgroundColor(Color.TRANSPARENT);
            firstRow = (TextView)itemView.findViewById(R.id.row1);
            firstRow.setText(itemView.getResources().getString(R.string.FavoriteFragment_AddNew));
            itemView.findViewById(R.id.btn_action).setVisibility(View.GONE);
            itemView.findViewById(R.id.row2).setVisibility(View.GONE);
        }
    }

    /**
     * Positions come from MultiSelector and refer to adapter positions recorded in mode 2.
     */
    public int[] getSelectedPositions(){
        return mMultiSelector.getSelectedPositions();
    }

    public List<FavoriteGeocode> getData(){
        return mData;
    }

    /**
     * Positions passed to these callbacks are adapter positions at the time of the tap.
     */
    public interface IFavoriteActionsListener{
        void onFavoriteClicked(int position);
        void onFavoriteEditClicked(int position);
        void onAddNewFavoriteClicked();
        void onStartDrag(RecyclerView.ViewHolder holder);
    }
}
