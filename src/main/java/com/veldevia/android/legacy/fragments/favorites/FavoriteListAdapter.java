/*
 * Shows the favorite places in a RecyclerView and drives the list's four modes. Each favorite gets
 * a row from bindItem, and in view and edit modes one extra add row follows the last favorite.
 * setMode switches mode, clears the selection and rebinds every row. The shared click, edit and
 * touch listeners find their row through the holder stored as the view's tag, then either report
 * to ItemActionListener or, in delete mode, toggle the row's position in SelectionState.
 * reorderFavorites reorders the list the adapter was given, in place, and saves the moved range on
 * a background thread.
 */
package com.veldevia.android.legacy.fragments.favorites;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.FavoriteGeocode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.FavoritesRepository;
import unnamed.ItemMoveListener;
import unnamed.SelectionState;

/**
 * RecyclerView adapter listing the favorite places, with view, edit,
 * delete and reorder modes.
 */
public class FavoriteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_ADD = 2;

    private static final int MODE_VIEW = 0;
    private static final int MODE_EDIT = 1;
    private static final int MODE_DELETE = 2;
    private static final int MODE_REORDER = 3;

    /**
     * Values of getFavoriteType for the fixed home and work entries; any other value is an
     * ordinary favorite.
     */
    private static final int FAVORITE_HOME = 1;
    private static final int FAVORITE_WORK = 2;

    private LayoutInflater inflater;
    private ItemActionListener listener;
    private SelectionState selection;
    private View.OnClickListener clickListener;
    private View.OnClickListener editClickListener;
    private View.OnTouchListener touchListener;

    /**
     * Theme's selectable item background, reapplied to each row on bind so a row recycled from
     * delete mode loses the activated selector.
     */
    private int selectableBackground;

    /**
     * One of the MODE_ values; it decides the action button, what a row click does and whether the
     * add row exists.
     */
    private int mode;

    /**
     * Callbacks to the owner; the positions passed are adapter positions read when the event
     * fires.
     */
    public interface ItemActionListener {
        void onDragStart(RecyclerView.ViewHolder holder);
        void onItemClick(int position);
        void onEditClick(int position);
        void onAddClick();
    }

    private String tapHint;
    /**
     * Backing list, used as given and reordered in place by reorderFavorites; null until
     * setFavorites, and the adapter shows no rows while it is null.
     */
    private List<FavoriteGeocode> favorites;

    public FavoriteListAdapter(Context context, ItemActionListener listener) {
        inflater = LayoutInflater.from(context);
        tapHint = context.getString(R.string.FavoriteFragment_tap);
        mode = MODE_VIEW;
        this.listener = listener;

        selection = new SelectionState();

        // Row click reads back the ItemViewHolder that bindItem stored as the tag. In view and
        // edit modes it reports the position. In delete mode it flips the row's activated look and
        // the stored selection together, so the two stay in step. In reorder mode it does nothing.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemViewHolder holder = (ItemViewHolder)v.getTag();
                int position = holder.getAdapterPosition();
                if(mode == MODE_EDIT || mode == MODE_VIEW) {
                    listener.onItemClick(position);
                } else if(mode == MODE_DELETE) {
                    holder.itemView.setActivated(!holder.itemView.isActivated());
                    selection.toggle(position);
                }
            }
        };

        // Acts only in edit mode, and bindItem attaches it to the action button only in that mode.
        editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mode == MODE_EDIT) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder)v.getTag();
                    listener.onEditClick(holder.getAdapterPosition());
                }
            }
        };

        // Attached to the drag handle in reorder mode, so pressing the handle starts the drag at
        // once; returning false leaves the event unconsumed for the view's own handling.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    listener.onDragStart((RecyclerView.ViewHolder) v.getTag());
                }

                return false;
            }
        };

        // Resolves the theme attribute to a resource id, or -1 if the theme has none; the
        // TypedArray must be recycled after use.
        TypedArray a = context.obtainStyledAttributes(new int[] {R.attr.selectableItemBackground});
        selectableBackground = a.getResourceId(0, -1);
        a.recycle();
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Only tells the RecyclerView to animate the move; the list itself changes in
        // reorderFavorites.
        notifyItemMoved(fromPosition, toPosition);
    }

    public int[] getSelectedPositions() {
        return selection.getSelectedPositions();
    }

    /**
     * The add row appears only in view and edit modes.
     */
    private boolean hasAddItem() {
        return mode == MODE_EDIT || mode == MODE_VIEW;
    }

    @Override
    public int getItemCount() {
        if(favorites == null) return 0;
        // With three favorites this is 4 in view or edit mode and 3 in delete or reorder mode.
        return favorites.size() + (hasAddItem() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The add row sits just past the last favorite; in delete and reorder modes that position
        // is never requested, so every row is an item.
        return position == favorites.size() ? TYPE_ADD : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType() == TYPE_ITEM) {
            // A position past the list is skipped and the row is left as it was.
            if (position < favorites.size()) {
                bindItem((ItemViewHolder) holder, favorites.get(position));
            }
        } else if(holder.getItemViewType() == TYPE_ADD) {
            // The add row has no data to bind, so only its click is set, again on each bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { listener.onAddClick(); }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout, and AddItemViewHolder restyles it.
        if(viewType == TYPE_ADD) return new AddItemViewHolder(inflater.inflate(R.layout.favorite_item_view, parent, false));
        return new ItemViewHolder(inflater.inflate(R.layout.favorite_item_view, parent, false));
    }

    /**
     * Sets every piece of row state on each call, because holders are recycled between rows and
     * modes. Home and work get fixed titles and icons; other favorites show the custom name, or
     * the address when no custom name is set.
     */
    private void bindItem(ItemViewHolder holder, FavoriteGeocode item) {
        boolean hasCustomName = !TextUtils.isEmpty(item.getCustomName());
        switch (item.getFavoriteType()) {
            case FAVORITE_HOME:
                holder.title.setText(R.string.FavoriteDetails_Home);
                holder.image.setImageResource(R.drawable.ic_search_home);
                break;
            case FAVORITE_WORK:
                holder.title.setText(R.string.FavoriteDetails_Work);
                holder.image.setImageResource(R.drawable.ic_search_work);
                break;
            default:
                if(hasCustomName) holder.title.setText(item.getCustomName());
                else holder.title.setText(item.getAddress());
                holder.image.setImageResource(R.drawable.ic_search_fav);
                break;
        }

        if(item.hasLocation()) {
            // With a custom name the subtitle shows the full address: address A with secondary B
            // gives "A, B", and an empty secondary gives just A.
            if(hasCustomName) {
                holder.subtitle.setVisibility(View.VISIBLE);
                String address = item.getAddress();
                String secondaryText = item.getSecondaryAddress();
                CharSequence text;
                if (!TextUtils.isEmpty(secondaryText)) text = address + ", " + secondaryText;
                else text = address;
                holder.subtitle.setText(text);
            } else {
                // Without a custom name the address may already be the title, so only the
                // secondary address is shown, and the subtitle is hidden when that is empty.
                holder.subtitle.setVisibility(TextUtils.isEmpty(item.getSecondaryAddress()) ? View.GONE : View.VISIBLE);
                holder.subtitle.setText(item.getSecondaryAddress());
            }
        } else {
            // A favorite with no location shows the tap hint instead.
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(tapHint);
        }

        // The click, edit and touch listeners read the holder back from these tags.
        holder.itemView.setTag(holder);
        holder.actionButton.setTag(holder);

        // Reset to defaults before the mode switch so nothing from an earlier bind carries over.
        holder.itemView.setActivated(false);
        holder.itemView.setEnabled(true);
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setBackgroundResource(selectableBackground);

        holder.actionButton.setOnClickListener(null);
        holder.actionButton.setOnTouchListener(null);
        holder.actionButton.setClickable(false);

        switch (mode){
            case MODE_VIEW:
                holder.actionButton.setVisibility(View.GONE);
                break;

            case MODE_EDIT:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setImageResource(R.drawable.ic_edit_pencil);
                holder.actionButton.setOnClickListener(editClickListener);
                holder.actionButton.setClickable(true);
                break;

            case MODE_DELETE:
                holder.actionButton.setVisibility(View.GONE);

                // Home and work are disabled, so their clicks never fire and they can't be
                // selected for deletion; other rows get the activated selector so their selection
                // is visible.
                if(item.getFavoriteType() == FAVORITE_HOME || item.getFavoriteType() == FAVORITE_WORK) {
                    holder.itemView.setEnabled(false);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.activated_background_selector);
                }
                // Restores the selection from SelectionState by position, so a rebound row matches
                // what was toggled.
                holder.itemView.setActivated(selection.isSelected(holder.getAdapterPosition()));
                break;

            case MODE_REORDER:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setImageResource(R.drawable.ic_drag_reorder);
                holder.actionButton.setClickable(true);
                holder.actionButton.setOnTouchListener(touchListener);
                break;
        }
    }

    public void clearSelection() {
        selection.clear();
    }

    public List<FavoriteGeocode> getFavorites() {
        return favorites;
    }

    public void setMode(int mode) {
        this.mode = mode;
        clearSelection();
        notifyDataSetChanged();
    }

    public void setFavorites(List<FavoriteGeocode> favorites)  {
        this.favorites = favorites;
        notifyDataSetChanged();
    }

    @Override
    public void reorderFavorites(final int from, final int to) {
        // The swaps run here, on the thread that binds the rows; only the write of the changed
        // slice through FavoritesRepository runs on a new background thread.
        // start/end become the lower and upper bound of the moved range
        int start = to;
        // From 2 to 5: start becomes 2, end 5 and step 1, and the loop swaps 2-3, 3-4 and 4-5,
        // carrying the item to 5. From 5 to 2 gives the same bounds with step -1 and swaps 5-4,
        // 4-3 and 3-2.
        int end = from;
        int step;
        if (start > end) {
            step = 1;
            int tmp = end;
            end = start;
            start = tmp;
        } else {
            step = -1;
        }

        // move the item step by step, exchanging the order values of neighbours
        for(int i=from; step > 0 ? i < to : i > to; i += step) {
            // Each step exchanges order values as well as list slots, so the order values stay
            // tied to positions while the items move through them.
            int tmp = favorites.get(i).getOrder();
            favorites.get(i).setOrder(favorites.get(i + step).getOrder());
            favorites.get(i + step).setOrder(tmp);
            Collections.swap(favorites, i, i + step);
        }

        // A new list holding the same objects from start to end, both ends included, is built
        // before the thread starts and handed to it.
        final List<FavoriteGeocode> changed = new ArrayList<>(favorites.subList(start, end + 1));
        new Thread(new Runnable() {
            @Override
            public void run() {
                FavoritesRepository.getInstance().updateFavorites(changed);
            }
        }).start();
    }

    /**
     * Holds the row's views, looked up once per inflated view.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView actionButton;
        private TextView title;
        private TextView subtitle;

        private ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.image);
            actionButton = (ImageView)itemView.findViewById(R.id.btn_action);
            title = (TextView)itemView.findViewById(R.id.row1);
            subtitle = (TextView)itemView.findViewById(R.id.row2);
        }
    }

    /**
     * Turns the shared favorite row layout into the add row: a fixed icon and label, with the
     * action button and second line hidden.
     */
    private static class AddItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;

        private AddItemViewHolder(View itemView) {
            super(itemView);

            image = (ImageView)itemView.findViewById(R.id.image);
            image.setImageResource(R.drawable.add_another);
            image.setBackgroundColor(Color.TRANSPARENT);
            title = (TextView)itemView.findViewById(R.id.row1);
            title.setText(itemView.getResources().getString(R.string.FavoriteFragment_AddNew));
            itemView.findViewById(R.id.btn_action).setVisibility(View.GONE);
            itemView.findViewById(R.id.row2).setVisibility(View.GONE);
        }
    }
}
