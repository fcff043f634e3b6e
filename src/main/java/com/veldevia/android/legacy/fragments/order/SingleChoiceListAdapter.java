/*
 * RecyclerView adapter for the options of a single-choice order field. It shows one row per entry
 * of the field's id-to-label map and puts a checkmark on the row whose key equals the selected
 * value. Positions are tied to keys through the map's iteration order, which its values and key
 * set share, so row n shows the nth label and stands for the nth key. Clicks go through one shared
 * listener that reports the row position to the SelectionListener.
 */
package com.veldevia.android.legacy.fragments.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.order_fields.SingleChoiceListOrderField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SingleChoiceListAdapter extends RecyclerView.Adapter<SingleChoiceListAdapter.ViewHolder> {

    public final LayoutInflater inflater;
    /**
     * Snapshot of the map's values in iteration order; labels.get(position) pairs with the key at
     * the same position.
     */
    public final ArrayList<String> labels;
    public HashMap<Integer, String> labelsById;
    public int selectedValue;
    public SingleChoiceListAdapter.SelectionListener listener;
    /**
     * One instance serves every row; it finds the row through the holder stored as the view's tag
     * in onBindViewHolder.
     */
    public View.OnClickListener itemClickListener;

    public interface SelectionListener {

        /**
         * Receives the row position, not the option key; the listener maps it back to a key.
         */
        void onItemSelected(int selectedValue);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView checkmark;
        public TextView titleText;

        public ViewHolder(View itemView) {
            super(itemView);
            checkmark = (ImageView) itemView.findViewById(R.id.image);
            titleText = (TextView) itemView.findViewById(R.id.text);
        }
    }

    public SingleChoiceListAdapter(Context context, SingleChoiceListAdapter.SelectionListener listener, SingleChoiceListOrderField orderField, int selectedValue) {
        inflater = LayoutInflater.from(context);

        labelsById = orderField.getValuesHashMap();
        labels = new ArrayList<>(labelsById.values());
        this.selectedValue = selectedValue;
        this.listener = listener;

        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                // The position is read at click time, so a recycled view reports the row it
                // currently shows.
                int pos = viewHolder.getAdapterPosition();
                SingleChoiceListAdapter.this.listener.onItemSelected(pos);
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts map entries, which equals the size of labels.
        if (labelsById != null) {
            return labelsById.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String label = labels.get(position);
        // Key taken by position from the map's key iteration order, which matches the label order.
        int index = new ArrayList<>(labelsById.keySet()).get(position);

        holder.itemView.setTag(holder);
        holder.titleText.setText(label);

        if (index == selectedValue) {
            holder.checkmark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the checkmark's space in the layout, unlike GONE.
            holder.checkmark.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(itemClickListener);
    }


    @Override
    public SingleChoiceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.single_choice_item_view, parent, false);
        return new SingleChoiceListAdapter.ViewHolder(view);
    }

    /**
     * Same linear scan as in SingleChoiceBottomSheetFragment: the first matching key in iteration
     * order, or null.
     */
    public final Integer findKeyByValue(HashMap<Integer, String> map, String value) {
        Set<Integer> keys = map.keySet();
        for (Integer key : keys) {
            if (map.get(key).equals(value)) {
                return key;
            }
        }
        return null;
    }
}
