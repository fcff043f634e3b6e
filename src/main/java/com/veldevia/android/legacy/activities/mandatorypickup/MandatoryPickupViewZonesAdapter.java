package com.veldevia.android.legacy.activities.mandatorypickup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupList;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupZone;

import unnamed.MandatoryPickupCallbacks;

/**
 * Lists the mandatory pickup zones and marks the selected one.
 */
public class MandatoryPickupViewZonesAdapter extends RecyclerView.Adapter<MandatoryPickupViewZonesAdapter.ViewHolder> {

    /** The zones. */
    private MandatoryPickupList<MandatoryPickupZone> zones;
    /** The listener. */
    private MandatoryPickupCallbacks listener;

    /** The selected position. */
    private int selectedPosition;

    /**
     * Instantiates a new mandatory pickup view adapter.
     * @param zones - The zones
     * @param selectedPosition - The selected zone
     */
    public MandatoryPickupViewZonesAdapter(MandatoryPickupList zones, int selectedPosition) {
        // No listener is set here. Clicks are ignored until setListener is called.
        this.zones = zones;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Sets the selected position.
     * @param position the selected position
     */
    public void setSelectedPosition(int position) {
        // Does not notify the adapter. The check mark moves only after the caller triggers a
        // rebind.
        selectedPosition = position;
    }

    /**
     * Gets total number of zones
     * @return The number of zones
     */
    @Override
    public int getItemCount() {
        // Any change to the zones list shows up here on the next layout.
        return zones.size();
    }

    /**
     * Binds the zone name, the selection mark and the click listener to the holder.
     * @param holder - The holder of the item
     * @param position - The position of the zone
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.nameText.setText(zones.get(position).getTitle());
        // INVISIBLE rather than GONE, so the check keeps its space and rows stay the same width.
        if(selectedPosition == position) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.INVISIBLE);
        }
        // A click reports the position from the last bind of this row.
        holder.itemLayout.setTag(position);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemSelected((int)v.getTag());
                }
            }
        });
    }

    /**
     * Called when the RecyclerView needs a new {@link ViewHolder} of the given type to represent
     * an item.
     *
     * @param parent - The ViewGroup that the new View will be added to after it is bound to an
     *               adapter position.
     * @param viewType - The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mandatory_pickup_zones_view_item, parent, false));
    }

    /**
     * Sets the listener.
     * @param interfaceListener - Listener
     */
    public void setListener(MandatoryPickupCallbacks interfaceListener) {
        listener = interfaceListener;
    }

    /**
     * The view holder of item.
     * Holds an item to display a zone
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /** The item layout. */
        View itemLayout;
        /** The name text. */
        TextView nameText;
        /** The check image. */
        ImageView checkImage;

        /**
         * Instantiates a new view holder.
         *
         * @param view - The view of the item
         */
        public ViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.mandatory_pickup_page_zone_item_layout_root);
            nameText = (TextView)view.findViewById(R.id.mandatory_pickup_zones_view_item_text_name);
            checkImage = (ImageView)view.findViewById(R.id.mandatory_pickup_zones_view_item_image_check);
        }
    }
}
