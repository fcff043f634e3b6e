/*
 * Shows a list of action type strings as rows, each with an icon and a label chosen by matching
 * the type case-insensitively against "INVITE_FRIENDS", "ORDER_DETAILS" and "WIFI". Each bound row
 * stores its type string as the row view's tag. One click listener, shared by all rows, reads that
 * tag and passes it to the IMoreActionsListener given to the constructor. The list arrives through
 * setData; until then the adapter reports zero items.
 */
package com.veldevia.android.fragments.current;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;

import java.util.List;

public class MoreListAdapter extends RecyclerView.Adapter<MoreListAdapter.ViewHolder> {

    private List<String> mData;
    /**
     * Created once in the constructor and attached to every bound row, so it learns which row was
     * clicked only from the tag set in onBindViewHolder.
     */
    private View.OnClickListener mItemClickListener;
    private final IMoreActionsListener mListener;
    private final LayoutInflater mInflater;
    private Context mContext;

    public MoreListAdapter(Context context, IMoreActionsListener listener) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mListener = listener;
        mItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is cast to String, which holds for rows bound by onBindViewHolder.
                String type = (String)v.getTag();
                listener.onMoreItemClicked(type);
            }
        };
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(mInflater.inflate(R.layout.more_item_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // mData is non-null here, because getItemCount returns 0 while it is null and so no row is
        // bound.
        String type = mData.get(i);

        viewHolder.itemView.setTag(type);
        // The match ignores case, so a type of "wifi" selects the same icon and text as "WIFI".
        if ("INVITE_FRIENDS".equalsIgnoreCase(type)) {
            viewHolder.image.setImageResource(R.drawable.ic_menu_invite_friends);
            viewHolder.firstRow.setText(R.string.InTaxi_Item_invite_friends);
        } else if ("ORDER_DETAILS".equalsIgnoreCase(type)) {
            viewHolder.image.setImageResource(R.drawable.ic_menu_info );
            viewHolder.firstRow.setText(R.string.InTaxi_Item_ride_info);
        } else if ("WIFI".equalsIgnoreCase(type)) {
            viewHolder.image.setImageResource(R.drawable.ic_menu_wifi);
            viewHolder.firstRow.setText(R.string.InTaxi_Item_free_wifi);
        }
        viewHolder.itemView.setOnClickListener(mItemClickListener);
    }

    /**
     * The given list reference is kept as is and every row is rebound, with no per-item change
     * events.
     */
    public void setData(List<String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Looks up the icon and the first text row once per inflated view so binding does not search
     * the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView firstRow;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            firstRow = (TextView) itemView.findViewById(R.id.row1);
        }
    }

    public interface IMoreActionsListener {
        void onMoreItemClicked(String type);
    }
}
