/*
 * Lists saved favorite places in a sticky-header list split into two groups: priority below 3, and
 * everything else. Priority 0 and 1 rows are labeled as home and work, and other rows use their
 * own favorite name. A row with a valid address shows it together with an edit button that reports
 * the item to the IEditItemListener; an invalid one shows a tap-to-add prompt. setData swaps the
 * list and redraws.
 */
package com.veldevia.android.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.model.Geocode;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FavoritesAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * May be null, in which case getCount reports 0, but getItem, getView and getHeaderId index it
     * directly.
     */
    private List<Geocode> data;
    private Context mContext;
    private LayoutInflater mInflater;
    private IEditItemListener callback;

    public FavoritesAdapter(Context context, List<Geocode> data, IEditItemListener callback) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.data = data;
        this.callback = callback;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Position 0 gets an invisible placeholder so the first group shows no header, and later
        // positions inflate the real header. A recycled placeholder is recognized by its GONE
        // visibility and replaced, because it lacks the header layout.
        if (position > 0) {
            if (convertView == null || convertView.getVisibility() == View.GONE) {
                convertView = mInflater.inflate(R.layout.favorites_item_header, parent, false);
            }
        } else {
            convertView = new View(mContext);
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Priorities 0, 1 and 2 map to group 0 and priority 3 or above to group 1, so a header
        // appears where the list passes from the first group to the second.
        return data.get(position).getPriority() < 3 ? 0 : 1;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Geocode item = data.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.localization_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.first_row);
            holder.address = (TextView) convertView.findViewById(R.id.second_row);
            holder.image = (ImageView) convertView.findViewById(R.id.marker_image);
            holder.btnEdit = convertView.findViewById(R.id.btn_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch also records the chosen icon on the Geocode itself, so the item carries the
        // same icon it is shown with here.
        switch (item.getPriority()) {
            case 0:
                holder.name.setText(R.string.favorite_home);
                holder.image.setImageResource(R.drawable.ic_home_hdpi);
                item.setIconId(R.drawable.ic_home_hdpi);
                break;
            case 1:
                holder.name.setText(R.string.favorite_work);
                holder.image.setImageResource(R.drawable.ic_work_hdpi);
                item.setIconId(R.drawable.ic_work_hdpi);
                break;
            default:
                holder.name.setText(item.getFavoriteName());
                holder.image.setImageResource(R.drawable.ic_favorite_hdpi);
                item.setIconId(R.drawable.ic_favorite_hdpi);
                break;
        }

        if (item.isValid()) {
            holder.address.setText(item.getFullAddress());
            holder.btnEdit.setVisibility(View.VISIBLE);
        } else {
            holder.address.setText(mContext.getString(R.string.header_text_tap_to_add_fav));
            holder.btnEdit.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so a recycled row reports the item at its current
        // position, not the one it showed first.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onEditItemClicked(item);
            }
        });

        return convertView;
    }

    public void setData(List<Geocode> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView name;
        public TextView address;
        public ImageView image;
        public View btnEdit;
    }

    /**
     * Receives the item whose edit button was tapped; the button is visible only for valid items.
     */
    public interface IEditItemListener {
        void onEditItemClicked(Geocode item);
    }
}
