/*
 * Binds a list of drivers to RecyclerView rows showing name, car model, car number and a circular
 * photo, and reports row taps to an IDriverClickListener. One shared click listener reads the
 * position stored in each row's tag during binding and looks that driver up in the current list.
 * setData swaps the whole list and redraws every row.
 */
package com.veldevia.android.fragments.streethail;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import unnamed.PicassoCircleTransform;
import com.veldevia.android.model.Driver;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DriverSelectorAdapter extends RecyclerView.Adapter<DriverSelectorAdapter.ItemViewHolder> {

    private List<Driver> mDrivers;
    private LayoutInflater mInflater;
    private Context mContext;
    private View.OnClickListener mDriverClickListener;
    private IDriverClickListener mListener;

    public DriverSelectorAdapter(Context context, List<Driver> drivers,IDriverClickListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDrivers = drivers;
        mListener = listener;

        // One listener serves all rows. For example, tapping the third row reads tag 2 and reports
        // mDrivers.get(2), and a row without a tag falls back to index 0.
        mDriverClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDriverClicked(mDrivers.get((v.getTag() != null) ? (int)v.getTag() : 0));
            }
        };
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.driver_selector_driver_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        Driver driver = mDrivers.get(position);
        holder.driverName.setText(driver.getName());
        holder.driverModelName.setText(driver.getCarModel());
        holder.driverModelNumber.setText(driver.getCarNumber());

        // Rows are recycled, so any pending load for this view is cancelled. Otherwise an older
        // picture request could finish later and cover the default image.
        if (TextUtils.isEmpty(driver.getPicture())){
            Picasso.get().cancelRequest(holder.driverImage);
            holder.driverImage.setImageResource(R.drawable.contact_default);
        }  else {
            PicassoCircleTransform circleTransform = new PicassoCircleTransform();
            // The placeholder shows while the picture loads, and the circle transform crops the
            // result.
            Picasso.get().load(driver.getPicture()).placeholder(R.drawable.contact_default).transform(circleTransform).into(holder.driverImage);
        }

        // The tag is rewritten on every bind because a recycled view can now show a different
        // position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mDriverClickListener);
    }

    @Override
    public int getItemCount() {
        return mDrivers.size();
    }

    /**
     * The given list is stored as is, and notifyDataSetChanged rebinds all visible rows rather
     * than animating single changes.
     */
    public void setData(List<Driver> drivers) {
        mDrivers = drivers;
        notifyDataSetChanged();
    }

    /**
     * Each inflated row looks up its child views once, and later binds reuse them.
     */
    protected static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView driverName;
        public TextView driverModelName;
        public TextView driverModelNumber;
        public ImageView driverImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            driverName = (TextView) itemView.findViewById(R.id.txt_driver_name);
            driverModelName = (TextView) itemView.findViewById(R.id.txt_driver_model_name);
            driverModelNumber = (TextView) itemView.findViewById(R.id.txt_driver_model_number);
            driverImage = (ImageView) itemView.findViewById(R.id.driver_image);
        }
    }

    public interface IDriverClickListener {
        public void onDriverClicked(Driver driver);
    }
}
