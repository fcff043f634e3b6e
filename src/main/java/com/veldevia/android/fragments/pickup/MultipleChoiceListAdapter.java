/*
 * Binds mSize rows numbered 1 to mSize, picks an avatar image by the number, and reports the
 * number of a tapped row to its listener. The bottom-sheet fragment creates it with itself as that
 * listener.
 */
package com.veldevia.android.fragments.pickup;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;

public class MultipleChoiceListAdapter extends RecyclerView.Adapter<MultipleChoiceListAdapter.DefaultViewHolder> {

    private LayoutInflater mInflater;
    private Context mContex;
    private int mSize;
    private IMultipleChoiceBottomSheetListener mCallback;

    public MultipleChoiceListAdapter(Context context, int size, IMultipleChoiceBottomSheetListener listener) {
        mContex = context;
        mInflater = LayoutInflater.from(context);
        mSize = size;
        mCallback = listener;
    }

    @Override
    public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DefaultViewHolder(mInflater.inflate(R.layout.multiple_choice_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // Positions start at 0, so the number is one more; with mSize 4, positions 0 to 3 show 1
        // to 4.
        final int numberOfPassengers = position + 1;
        if (numberOfPassengers == 1) {
            holder.imageChoice.setImageDrawable(mContex.getResources().getDrawable(R.drawable.ic_order_line_avatar));
        } else if (numberOfPassengers == 2){
            holder.imageChoice.setImageDrawable(mContex.getResources().getDrawable(R.drawable.ic_order_line_avatar_two));
        } else {
            // Every number from 3 upward shares the multiple-avatar image.
            holder.imageChoice.setImageDrawable(mContex.getResources().getDrawable(R.drawable.ic_order_line_avatar_multiple));
        }
        holder.textChoice.setText(String.valueOf(numberOfPassengers));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the 1-based number, not the adapter position.
                mCallback.onNumberClicked(numberOfPassengers);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Taken directly from the constructor; a size of 0 yields an empty list.
        return mSize;
    }

    /**
     * Holds the view of the item.
     */
    protected static class DefaultViewHolder extends RecyclerView.ViewHolder {

        public TextView textChoice;
        public ImageView imageChoice;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            textChoice = (TextView) itemView.findViewById(R.id.txt_choice);
            imageChoice = (ImageView) itemView.findViewById(R.id.img_choice);
        }
    }

    public interface IMultipleChoiceBottomSheetListener {
        void onNumberClicked(int number);
    }
}
