/*
 * RecyclerView adapter that shows one row per Geocode and then one extra footer row, all from the
 * same address_item_poi layout. getItemViewType tells the footer (position equal to the list size)
 * apart from address rows. bindOption reconfigures the shared holder for each type and restores
 * the margins stored in the holder, so reused rows do not keep the footer's extra spacing. A
 * footer click calls onCurrentLocationSelected, and an address click calls onAddressSelected with
 * the Geocode at the row's tag.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.settings.Settings;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_CURRENT_LOCATION = 1;

    public List<Geocode> items;
    public AddressActionListener listener;
    public LayoutInflater inflater;
    public Context context;

    public AddressListAdapter(Context context, List<Geocode> items, AddressActionListener listener) {
        super();
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are addresses and position 3 is the footer. Type 2 lies
        // beyond getItemCount and is never requested.
        if (position == items.size()) {
            return VIEW_TYPE_CURRENT_LOCATION;
        } else if (position <= items.size()) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // items must be non-null. An empty list shows only the footer row.
        return items.size() + 1; // one extra row after the addresses
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOption((AddressOptionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use one layout, so viewType is ignored and bindOption does all per-type
        // setup.
        View row = inflater.inflate(R.layout.address_item_poi, parent, false);
        return new AddressOptionViewHolder(row);
    }

    public final void bindOption(AddressOptionViewHolder holder, int position) {
        // The position is stored as a tag so the click handler reads the row's index at click
        // time.
        holder.itemView.setTag(position);
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_CURRENT_LOCATION) {
            holder.titleView.setText(Settings.getInstance().getTexts().getListFooterText());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
            // Adds 7dp above and below the footer title, counted from the stored base margins so
            // repeated binds do not add up. At density 2 this adds 14px on each side.
            layoutParams.setMargins(layoutParams.leftMargin, holder.baseTopMargin + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics()),
                    layoutParams.rightMargin, holder.baseBottomMargin + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics()));
            holder.addressView.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.drawable.ic_poi_generic);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCurrentLocationSelected();
                }
            });
        } else if (getItemViewType(position) == 0) {
            Geocode poiItem = items.get(position);
            holder.titleView.setText(poiItem.getName());
            holder.titleView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
            // Resets the title margins to their base values, undoing footer spacing left on a
            // recycled holder.
            layoutParams.setMargins(layoutParams.leftMargin, holder.baseTopMargin, layoutParams.rightMargin, holder.baseBottomMargin);
            holder.addressView.setText(poiItem.getAddress());
            holder.addressView.setVisibility(View.VISIBLE);
            // An icon resource of -1 falls back to the generic marker.
            holder.iconView.setImageResource((poiItem.getIconResource() != -1) ? poiItem.getIconResource() : R.drawable.ic_poi_generic);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null tag falls back to item 0. The listener is called without a null
                    // check, so it must be set.
                    listener.onAddressSelected(items.get(view.getTag() != null ? (Integer) view.getTag() : 0));
                }
            });
        }
    }

    public static class AddressOptionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView addressView;
        public ImageView iconView;
        public final int baseTopMargin;
        public final int baseBottomMargin;

        public AddressOptionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.lblName);
            addressView = (TextView) itemView.findViewById(R.id.lblAddress);
            iconView = (ImageView) itemView.findViewById(R.id.home_address_row_icon);
            // The base margins are captured once, straight from the inflated layout, before any
            // bind changes them.
            LinearLayout.LayoutParams baseParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            baseTopMargin = baseParams.topMargin;
            baseBottomMargin = baseParams.bottomMargin;
        }
    }

    /** The same listener under the name the "did you mean" dialog and its hosts use. */
    public interface OnAddressSelectedListener extends AddressActionListener {
    }

    /**
     * Both callbacks are invoked directly from row clicks without null checks.
     */
    public interface AddressActionListener {
        void onAddressSelected(Geocode geocode);

        void onCurrentLocationSelected();
    }
}
