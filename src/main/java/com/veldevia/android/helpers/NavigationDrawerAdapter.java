/*
 * Shows navigation drawer entries in a sticky-header list, split into two groups by each entry's
 * numeric drawer item id. Each row shows a title and an optional icon. The rides entry also shows
 * a badge with the delayed-rides count, read from Settings at bind time, and switches the badge
 * icon to a lock when there is an outstanding balance and a delayed ride. setData replaces the
 * entries and redraws.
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
import com.veldevia.android.enums.Enums;
import com.veldevia.android.model.DrawerHolder;
import com.veldevia.android.settings.Settings;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class NavigationDrawerAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private List<DrawerHolder> data;
    private Context mContext;
    private LayoutInflater mInflater;

    public NavigationDrawerAdapter(Context context, List<DrawerHolder> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.data = data;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Same placeholder scheme as other sticky lists: position 0 gets a hidden empty View so
        // the first group has no header, and a GONE view handed back for reuse is replaced by a
        // real header.
        if (position > 0) {
            if (convertView == null || convertView.getVisibility() == View.GONE) {
                convertView = mInflater.inflate(R.layout.navigation_drawer_item_header, parent, false);
            }
        } else {
            convertView = new View(mContext);
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Ids below 100 form group 0 and ids of 100 or above form group 1: ids 1 and 5 sit
        // together, and the first entry with id 100 or more starts the second group under a
        // header.
        return data.get(position).getId().id < 100 ? 0 : 1;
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
        DrawerHolder item = data.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.navigation_drawer_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.drawer_item_title);
            holder.image = (ImageView) convertView.findViewById(R.id.drawer_item_image);
            holder.image_bell = (ImageView) convertView.findViewById(R.id.image_bell);
            holder.text_image_bell = (TextView) convertView.findViewById(R.id.contact_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(item.getTitle());

        // An image id of 0 or less means the entry has no icon, so the view is hidden rather than
        // left showing a recycled icon.
        if (item.getImageId() > 0) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(item.getImageId());
        } else {
            holder.image.setVisibility(View.GONE);
        }

        // The ride count is read on each bind, so the badge is only as current as the last redraw;
        // other rows hide the badge layout because a recycled row may still be showing it.
        if (item.getId() == Enums.DrawerItem.RIDES) {
            final int rides = Settings.getInstance().getDelayedRidesCount();
            convertView.findViewById(R.id.notification_layout).setVisibility(rides > 0 ? View.VISIBLE : View.GONE);
            if (rides > 0) {
                holder.text_image_bell.setText(String.valueOf(rides));
                if (Settings.getInstance().hasOutstandingBalance() && Settings.getInstance().hasDelayedRide()) {
                    holder.image_bell.setImageResource(R.drawable.event_lock);
                } else {
                    holder.image_bell.setImageResource(R.drawable.calendar);
                }
            }
        } else {
            convertView.findViewById(R.id.notification_layout).setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setData(List<DrawerHolder> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView title;
        public ImageView image;
        public ImageView image_bell;
        public TextView text_image_bell;
    }

}
