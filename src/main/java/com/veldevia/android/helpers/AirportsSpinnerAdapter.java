/*
 * Lists FixPriceEntity titles for a spinner and marks the selected entry with a check icon.
 * getView inflates airport_list_item only when no recycled view is given and caches its two views
 * in a ViewHolder tag, then rebinds the title and icon on every call. setSelectedFixPrice only
 * stores the new selection and does not call notifyDataSetChanged itself.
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
import com.veldevia.android.model.FixPriceEntity;

import java.util.List;

public class AirportsSpinnerAdapter extends BaseAdapter {
    private List<FixPriceEntity> airportElemets;
    private LayoutInflater mInflater;
    private FixPriceEntity selectedEntity;

    public AirportsSpinnerAdapter(Context context, List<FixPriceEntity> items, FixPriceEntity selectedEntity) {
        mInflater = LayoutInflater.from(context);
        airportElemets = items;
        this.selectedEntity = selectedEntity;
    }

    /**
     * A null list counts as empty, so the spinner shows no rows.
     */
    public int getCount() {
        return airportElemets != null ? airportElemets.size() : 0;
    }

    public Object getItem(int i) {
        return airportElemets != null ? airportElemets.get(i) : null;
    }

    /**
     * The id is just the position, so it changes if the list order changes.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.airport_list_item, parent, false);
            holder = new ViewHolder();
            holder.imgSelected = (ImageView) convertView.findViewById(R.id.img_selected);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(airportElemets.get(position).getTitle());
        // Without a selection the first item is shown as selected
        if (airportElemets.get(position).equals(selectedEntity)
                || (selectedEntity == null && position == 0)) {
            holder.imgSelected.setImageResource(R.drawable.ic_v_selected);
        } else {
            // Clearing is needed because a recycled view may still show the check icon from
            // another row.
            holder.imgSelected.setImageBitmap(null);
        }
        return convertView;
    }

    /**
     * Rows already drawn keep their old icon until getView runs for them again.
     */
    public void setSelectedFixPrice(FixPriceEntity entity) {
        selectedEntity = entity;
    }

    private static class ViewHolder {
        ImageView imgSelected;
        TextView text;
    }
}
