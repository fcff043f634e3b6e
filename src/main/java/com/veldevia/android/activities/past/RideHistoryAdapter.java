/*
 * Binds a list of rides into a RecyclerView as one row per ride, plus an optional trailing
 * progress row (view type -1) whose appearance asks the listener for the next page. A
 * MultiSelector holds the selection mode and the checked positions. Long-pressing a ride that is
 * not "Delayed" starts selection mode; while it is on, clicks toggle checks, and rows switch
 * between a flat gray and the theme's selectable background. The adapter hands the same list
 * object to RideHistoryHeaderAdapter for sticky headers, and setData refills that list in place so
 * both adapters read the same rides.
 */
package com.veldevia.android.activities.past;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;
import com.veldevia.android.R;
import com.veldevia.android.helpers.MultiSelector;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.Ride;
import com.veldevia.android.utils.LocalizationManager;
import com.veldevia.android.utils.StringUtils;
import com.veldevia.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RideHistoryAdapter extends RecyclerView.Adapter<RideHistoryAdapter.ViewHolder> {
    private Context mContext;
    private List<Ride> mData;
    private final LayoutInflater mInflater;
    private ItemListener mListener;
    private String canceledText;
    private MultiSelector mMultiSelector;
    private Drawable selectedBackground, defaultBackground;
    private int itemPaddingTop, itemPaddingLeft;
    private final RideHistoryHeaderAdapter rideHistoryHeaderAdapter;
    private boolean isProgressShown; // when true, the progress item is shown at the end of the list

    /**
     * onItemClick fires on every row click, even after a click toggled a check in selection mode;
     * onItemLongClick fires after a long press toggles a check; onLoadNextPage fires when the
     * progress row appears, with the last loaded ride's id or 0 for an empty list.
     */
    public interface ItemListener {
        void onItemClick(Ride item);

        void onItemLongClick();

        void onLoadNextPage(int lastRideId);
    }

    public RideHistoryAdapter(Context context, ItemListener listener) {
        mContext = context;
        mListener = listener;
        mData = new ArrayList<>(0);
        rideHistoryHeaderAdapter = new RideHistoryHeaderAdapter(context);
        mInflater = LayoutInflater.from(context);
        // Stable ids come from getItemId: the ride id for ride rows and -1 for the progress row.
        setHasStableIds(true);
        canceledText = context.getResources().getString(R.string.cancellation_reason_past_ride_cancelled);
        mMultiSelector = new MultiSelector();

        int[] attrs = new int[]{R.attr.selectableItemBackground/* index 0 */};

        // Obtain the styled attributes from the context's theme
        TypedArray ta = context.obtainStyledAttributes(attrs);

        // Get the value of the 'selectableItemBackground' attribute set in the theme.
        // The parameter is the index of the attribute in the 'attrs' array
        defaultBackground = ta.getDrawable(0/* index */);

        // Finally free resources used by TypedArray
        ta.recycle();

        // Both backgrounds are applied through getConstantState().newDrawable(), so each row gets
        // its own drawable instance rather than sharing one.
        selectedBackground = new ColorDrawable(Color.parseColor("#e0e0e0"));
        // The 15dp and 10dp paddings are converted to pixels and truncated, e.g. 30px and 20px at
        // density 2.0; they are reapplied after each background swap so row spacing stays the same
        // whichever drawable is in place.
        itemPaddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        itemPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View parent;
        public TextView pickup;
        public TextView destination;
        public TextView pickupTime;
        public TextView destinationTime;
        private View businessGroup;
        private View businessDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            // Clicks, long clicks, the position tag, the background and the enabled state all go
            // to this inner selectable view, not to the root itemView.
            parent = itemView.findViewById(R.id.selectable);
            pickup = (TextView) itemView.findViewById(R.id.lbl_pickup);
            destination = (TextView) itemView.findViewById(R.id.lbl_destination);
            pickupTime = (TextView) itemView.findViewById(R.id.lbl_pickup_time);
            destinationTime = (TextView) itemView.findViewById(R.id.lbl_destination_time);
            businessDivider = itemView.findViewById(R.id.divider_business);
            businessGroup = itemView.findViewById(R.id.business_group);
        }

        public void setOnItemClickListener(View.OnClickListener listener) {
            parent.setOnClickListener(listener);
        }

        public void setOnItemLongClickListener(View.OnLongClickListener listener) {
            parent.setOnLongClickListener(listener);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The -1 type comes from getItemViewType for the position after the last ride and gets the
        // load-more layout.
        return viewType == -1 ?
                new ViewHolder(mInflater.inflate(R.layout.load_more_list_item, parent, false)) :
                new ViewHolder(mInflater.inflate(R.layout.ride_history_list_item, parent, false));
    }

    /**
     * @param holder   the ride item
     * @param position of the ride in the list, exclude the progress item (if shown)
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //progress item
        if (holder.getItemViewType() == -1) {
            // The progress row has no ride behind it, so nothing is bound.
            return;
        }

        //ride item
        final Ride item = mData.get(position);

        applyPickupTime(holder.pickupTime, item);
        applyDestinationTime(holder.destinationTime, item);
        applyAddress(holder.pickup, item.getPickupLocation(), false);
        applyAddress(holder.destination, item.getDestinationLocation(), true);

        //show business ride
        holder.businessGroup.setVisibility(View.VISIBLE);
        holder.businessDivider.setVisibility(View.VISIBLE);

        if (!item.isBusiness()) {
            //hide business ride
            holder.businessGroup.setVisibility(View.GONE);
            holder.businessDivider.setVisibility(View.GONE);
        }

        //change background if item is checked
        if (mMultiSelector.isSelectable() && mMultiSelector.isItemChecked(position)) {

            // The current background serves as the row's state: a StateListDrawable, or a
            // RippleDrawable on API levels above KITKAT_WATCH, means the theme background is still
            // there, so only then is it swapped to gray; a ColorDrawable on an unchecked row means
            // it was showing as checked, so the theme drawable is restored. Rebinding a row
            // already in the right state swaps nothing.
            if ((holder.parent.getBackground() instanceof StateListDrawable) ||
                    (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH && holder.parent.getBackground() instanceof RippleDrawable)) {
                setBackgroundCompat(holder.parent, selectedBackground.getConstantState().newDrawable());
                holder.parent.setPadding(itemPaddingLeft, itemPaddingTop, itemPaddingLeft, itemPaddingTop);
            }
        } else if (holder.parent.getBackground() instanceof ColorDrawable) {
            setBackgroundCompat(holder.parent, defaultBackground.getConstantState().newDrawable());
            holder.parent.setPadding(itemPaddingLeft, itemPaddingTop, itemPaddingLeft, itemPaddingTop);
        }
        // The bound position is stored on the view so both listeners can read which index to
        // toggle and redraw.
        holder.parent.setTag(position);

        //add click listener
        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a click toggles the check and redraws only that row before the
                // listener is told.
                if (mMultiSelector.isSelectable()) {
                    int i = (Integer) v.getTag();
                    mMultiSelector.toggleItemChecked(i);
                    notifyItemChanged(i);
                }
                mListener.onItemClick(item);
            }
        });

        //add long click listener
        if ("Delayed".equalsIgnoreCase(item.getStatus())) {
            holder.setOnItemLongClickListener(null);

            if (mMultiSelector.isSelectable()) {
                holder.parent.setEnabled(false);
            } else {
                holder.parent.setEnabled(true);
            }
        } else {
            holder.setOnItemLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int i = (Integer) v.getTag();

                    // The first long press turns selection mode on and rebinds every row, which
                    // disables Delayed rides and updates backgrounds, before this row's check is
                    // toggled.
                    if (!mMultiSelector.isSelectable()) {
                        mMultiSelector.setSelectable(true);
                        notifyDataSetChanged();
                    }

                    mMultiSelector.toggleItemChecked(i);
                    mListener.onItemLongClick();
                    notifyItemChanged(i);
                    return true;
                }
            });
        }

    }

    private synchronized void applyPickupTime(TextView label, Ride item) {
        String formattedDate = TimeUtils.formatPastTripDate(item.getScheduleAtDate());

        // For a cancelled ride the cancelled text is appended after the date, and then only that
        // appended part is recolored and resized.
        if ("Cancelled".equalsIgnoreCase(item.getStatus())) {
            formattedDate += " " + canceledText;

            String canceledText = this.canceledText;

            Spannable coloredSpannable = StringUtils.applyTextColorStyle(mContext, formattedDate,
                    canceledText, R.color.guid_c18);
            label.setText(StringUtils.applyTextSizeStyle(mContext, coloredSpannable, canceledText,
                    R.dimen.ride_history_canceled_text_size));
        } else {
            label.setText(formattedDate);
        }
    }

    private synchronized void applyDestinationTime(TextView label, Ride item) {
        // Without a drop-off time the label is hidden instead of left with a recycled holder's old
        // text.
        if (item.getDropOffTime() != null) {
            label.setVisibility(View.VISIBLE);
            String formattedDate = TimeUtils.formatPastTripDate(item.getDropOffTime());
            label.setText(formattedDate);
        } else {
            label.setVisibility(View.GONE);
        }
    }

    /**
     * The title is set first and then replaced by the POI name when the address is a POI with a
     * non-empty name; a null address shows the localized unknown-destination text colored
     * guid_c12.
     */
    private synchronized void applyAddress(TextView label, Geocode address, boolean isDestination) {
        if (address != null) {
            //set address
            label.setText(address.getTitle());

            //set poi
            if (address.isPoi() && !TextUtils.isEmpty(address.getPoiName())) {
                label.setText(address.getPoiName());
            }

            //set icon for destination
            if (isDestination) {
                // The icon goes on the start side: left in left-to-right layouts and right in
                // right-to-left ones.
                label.setCompoundDrawablesWithIntrinsicBounds(LocalizationManager.isRTL() ? 0 : R.drawable.ic_destination_history,
                        0,
                        LocalizationManager.isRTL() ? R.drawable.ic_destination_history : 0,
                        0);
            }
        } else {
            String unknownDestination = mContext.getString(R.string.RideHistory_unknown_destination);
            label.setText(StringUtils.applyTextColorStyle(mContext, unknownDestination, unknownDestination, R.color.guid_c12));

            //set icon for destination-unknown
            if (isDestination) {
                // The unknown-destination icon uses the same start-side placement as the known
                // one.
                label.setCompoundDrawablesWithIntrinsicBounds(LocalizationManager.isRTL() ? 0 : R.drawable.ic_destination_history_unknown,
                        0,
                        !LocalizationManager.isRTL() ? 0 : R.drawable.ic_destination_history_unknown,
                        0);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // With 5 rides and the progress row shown, position 5 returns -1 and positions 0 to 4
        // return ride ids.
        return position >= getRealItemCount() ? -1 : mData.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the last ride, which can only be the progress row, gets type -1; e.g.
        // with 5 rides, position 5 gives -1.
        return position > getRealItemCount() - 1 ? -1 : super.getItemViewType(position);
    }

    /**
     * @return the number of rides in the data (exclude the progress item)
     */
    public int getRealItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Total item count, include the progress bar if is visible
     */
    @Override
    public int getItemCount() {
        // For 20 rides this returns 21 while the progress row is shown and 20 otherwise.
        return getRealItemCount() + (isProgressShown ? 1 : 0);
    }

    /**
     * The list is refilled in place rather than replaced, so the header adapter's reference stays
     * valid. Checks are cleared and the progress row is hidden without calling onLoadNextPage.
     */
    public void setData(List<Ride> data) {
        mData.clear();
        mData.addAll(data);
        rideHistoryHeaderAdapter.setData(mData);
        mMultiSelector.clear();
        isProgressShown = false;
        notifyDataSetChanged(); //everything changed (not animation)
    }

    public List<Ride> getData() {
        return mData;
    }

    /**
     * New rides go after the last ride, so a shown progress row moves down; e.g. 10 rides plus 5
     * new are inserted at 10 to 14 and the progress row moves to 15. An empty list sends no
     * notification.
     */
    public void addItems(List<Ride> rides) {
        if (rides.size() > 0) {
            final int lastPosition = getRealItemCount();
            mData.addAll(rides);
            notifyItemRangeInserted(lastPosition, rides.size());
        }
    }

    public StickyHeadersAdapter getHeaderAdapter() {
        return rideHistoryHeaderAdapter;
    }

    public int getSelectedItemCount() {
        return mMultiSelector.getSize();
    }

    /**
     * Checked positions are kept here; startSelectableMode clears them only when entering from
     * non-selectable mode.
     */
    public void stopSelectableMode() {
        mMultiSelector.setSelectable(false);
        notifyDataSetChanged();
    }


    public void startSelectableMode() {
        if (!mMultiSelector.isSelectable()) {
            mMultiSelector.clear();
        }

        mMultiSelector.setSelectable(true);
        notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void setBackgroundCompat(View view, Drawable drawable) {
        // Before JELLY_BEAN only the deprecated setBackgroundDrawable exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * @param showProgressBar when true then the bottom progress bar (infinite scroll) is displayed, otherwise it is removed
     */
    public synchronized void setShowProgress(boolean showProgressBar) {
        // The XOR is true only when the value changes, so repeated calls with the same value
        // neither notify nor request another page.
        if (isProgressShown ^ showProgressBar) {  //when the value is changed
            isProgressShown = showProgressBar;

            if (isProgressShown) {
                // The row is inserted at the new last index, which equals the ride count; e.g.
                // with 20 rides it goes in at 20 and the listener gets the id of the ride at 19.
                notifyItemInserted(getItemCount() - 1);
                final int lastRidePosition = getRealItemCount() - 1;
                final int nextIndex = lastRidePosition >= 0 ? mData.get(lastRidePosition).getId() : 0;
                mListener.onLoadNextPage(nextIndex);
            } else {
                // The flag is already false here, so getItemCount equals the ride count, which is
                // the index the progress row held.
                notifyItemRemoved(getItemCount());
            }

        }
    }

    /*
    * return all the ids of the selected rides
    * */
    public List<Integer> getSelectedItems() {
        int[] selectedPositions = mMultiSelector.getSelectedPositions();
        List<Integer> rideIds = new ArrayList<>(selectedPositions.length);

        for (int pos : selectedPositions) {
            // Each checked position indexes into the current list and is mapped to that ride's id.
            rideIds.add(mData.get(pos).getId());
        }

        return rideIds;
    }

    public void deleteSelectedItems() {
        if (!mMultiSelector.isSelectable()) {
            return;
        }

        Arrays.sort(mMultiSelector.getSelectedPositions());
        // Removal runs from the highest position down so that earlier removals do not shift
        // positions still waiting; e.g. for 2 and 5, 5 goes first and 2 still points to the right
        // ride.
        for (int i = mMultiSelector.getSelectedPositions().length - 1; i >= 0; i--) {
            mData.remove(mMultiSelector.getSelectedPositions()[i]);
            notifyItemRemoved(mMultiSelector.getSelectedPositions()[i]);
        }
    }

    public void deleteRideById(int rideId) {
        // Only the first ride with a matching id is removed; an id that is not found changes
        // nothing.
        for (int i = 0; i < getRealItemCount(); i++) {
            if (mData.get(i).getId() == rideId) {
                mData.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }
}
