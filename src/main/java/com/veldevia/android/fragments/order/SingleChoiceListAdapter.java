/*
 * A RecyclerView adapter that lists the string values of a SingleChoiceListOrderField's map and
 * shows the check image only on the row whose key equals the selected key. One shared click
 * listener reads the ViewHolder from the row's tag and reports its position to the listener, which
 * maps it back to a key. Titles, keys and positions all follow the HashMap's iteration order, so
 * index i in the values and in the key set name the same entry.
 */
package com.veldevia.android.fragments.order;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.model.order_fields.SingleChoiceListOrderField;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleChoiceListAdapter
        extends RecyclerView.Adapter<SingleChoiceListAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * A list of the map's values taken at construction; row titles come from here.
     */
    private final ArrayList<String> mList;
    private HashMap<Integer, String> mData;
    private ISingleChoiceActionsListener mListener;
    /**
     * The selected key; it has no setter, so the marked row is fixed once the adapter is built.
     */
    private int mKey;

    /**
     * One listener instance serves all rows; the tag tells them apart.
     */
    private View.OnClickListener mItemClickListener;

    public SingleChoiceListAdapter(Context context, ISingleChoiceActionsListener listener,
                                   SingleChoiceListOrderField data, int key) {
        mInflater = LayoutInflater.from(context);
        mData = data.getValuesHashMap();
        mList = new ArrayList<>(mData.values());
        mKey = key;
        mListener = listener;

        mItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Depends on onBindViewHolder having stored the holder as the row's tag.
                SingleChoiceListAdapter.ViewHolder holder = (ViewHolder) view.getTag();
                // The holder's position at click time, which may differ from the position when it
                // was bound.
                int position = holder.getAdapterPosition();
                mListener.onItemClicked(position);
            }
        };

    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.single_choice_item_view, parent, false));
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        String title = mList.get(position);
        // The key at the same position in mData's key iteration order, which matches mList's order.
        int key = new ArrayList<>(mData.keySet()).get(position);

        holder.itemView.setTag(holder);

        holder.text.setText(title);

        // With keys 1, 2, 3 and mKey 2, only the second row shows the image; INVISIBLE keeps its
        // space so the texts stay aligned.
        if (key == mKey) {
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(mItemClickListener);
    }

    @Override public int getItemCount() {
        // Counts the map, not mList; the two match because mList was built from the same map's
        // values.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Implemented by SingleChoiceBottomSheetFragment, which turns the position into a key.
     */
    public interface ISingleChoiceActionsListener{
        public void onItemClicked(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView text;

        public ViewHolder(View v) {
            super(v);
            // Views are looked up once per holder, so binding does not search the view tree again.
            image = ((ImageView) v.findViewById(R.id.image));
            text = (TextView) v.findViewById(R.id.text);
        }
    }
}
