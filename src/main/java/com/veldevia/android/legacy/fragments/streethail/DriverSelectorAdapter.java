/*
 * RecyclerView adapter that shows a list of drivers, each row with name, car model, car number and
 * a circular photo, and reports row taps to a DriverSelectionListener. One shared click listener
 * serves all rows: each bound row stores its position in its tag, and the listener reads that tag
 * back to find the driver. updateDrivers swaps in a new list and rebinds every row, which also
 * refreshes the stored positions.
 */
package com.veldevia.android.legacy.fragments.streethail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.Driver;
import com.squareup.picasso.Picasso;

import java.util.List;

import unnamed.PicassoCircleTransform;

public class DriverSelectorAdapter extends RecyclerView.Adapter<DriverSelectorAdapter.ItemViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Must not be null, because getItemCount calls size on it directly.
     */
    public List<Driver> drivers;
    public DriverSelectionListener listener;
    public View.OnClickListener itemClickListener;

    public DriverSelectorAdapter(Context context, List<Driver> drivers, DriverSelectionListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.drivers = drivers;
        this.listener = listener;
        // One listener object is shared by all rows to avoid creating one per bind.
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = 0;
                // A row without a tag falls back to index 0, the first driver.
                if (v.getTag() != null) {
                    index = (int) v.getTag();
                }
                DriverSelectorAdapter.this.listener.onDriverClicked(DriverSelectorAdapter.this.drivers.get(index), v);
            }
        };
    }

    public void updateDrivers(List<Driver> drivers) {
        this.drivers = drivers;
        // Rebinds every row, so each row's tag matches its index in the new list.
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.driver_selector_driver_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Driver driver = drivers.get(position);
        holder.driverNameView.setText(driver.getName());
        holder.modelNameView.setText(driver.getCarModel());
        holder.modelNumberView.setText(driver.getCarNumber());
        // An empty picture cancels any pending load on this recycled ImageView, so an earlier
        // row's photo cannot arrive late, and then shows the default contact image.
        if (TextUtils.isEmpty(driver.getPicture())) {
            Picasso.get().cancelRequest(holder.driverImageView);
            holder.driverImageView.setImageResource(R.drawable.contact_default);
        } else {
            PicassoCircleTransform transformation = new PicassoCircleTransform();
            // The default image shows while loading, and the loaded photo is cropped to a circle.
            Picasso.get()
                    .load(driver.getPicture())
                    .placeholder(R.drawable.contact_default)
                    .transform(transformation)
                    .into(holder.driverImageView);
        }

        // The bind position is stored in the tag for the shared click listener to read.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return drivers.size();
    }

    public interface DriverSelectionListener {
        void onDriverClicked(Driver driver, View view);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView driverNameView;
        public TextView modelNameView;
        public TextView modelNumberView;
        public ImageView driverImageView;

        /**
         * The child views are looked up once per holder and reused on every bind.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            driverNameView = (TextView) itemView.findViewById(R.id.txt_driver_name);
            modelNameView = (TextView) itemView.findViewById(R.id.txt_driver_model_name);
            modelNumberView = (TextView) itemView.findViewById(R.id.txt_driver_model_number);
            driverImageView = (ImageView) itemView.findViewById(R.id.driver_image);
        }
    }
}
