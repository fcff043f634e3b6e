/*
 * RecyclerView adapter showing a fixed number of rows labelled 1 to itemCount, each with an avatar
 * for one, two or several people. A tap on a row reports its 1-based number to the
 * ItemSelectionListener given at construction.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.gettdesign.util.UtilsKt;

import unnamed.FragmentListener;

public class MultipleChoiceListAdapter extends RecyclerView.Adapter<MultipleChoiceListAdapter.DefaultViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Fixed at construction; nothing here changes it, so the row count stays the same for the
     * adapter's life.
     */
    public int itemCount;
    public ItemSelectionListener listener;

    public MultipleChoiceListAdapter(Context context, int itemCount, ItemSelectionListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemCount = itemCount;
        this.listener = listener;
    }

    @Override
    public MultipleChoiceListAdapter.DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.multiple_choice_item_layout, parent, false);
        return new DefaultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DefaultViewHolder holder, int position) {
        // Rows are shown and reported 1-based, while the view tag keeps the 0-based position;
        // position 0 shows "1".
        final int number = position + 1;
        holder.itemView.setTag(position);
        // Number 1 gets the single avatar, 2 the two-person avatar and every number from 3 up the
        // multiple avatar.
        if (number == 1) {
            holder.avatarImage.setImageDrawable(UtilsKt.gettDrawable(context, R.drawable.ic_order_line_avatar));
        } else if (number == 2) {
            holder.avatarImage.setImageDrawable(UtilsKt.gettDrawable(context, R.drawable.ic_order_line_avatar_two));
        } else {
            holder.avatarImage.setImageDrawable(UtilsKt.gettDrawable(context, R.drawable.ic_order_line_avatar_multiple));
        }
        holder.numberText.setText(String.valueOf(number));

        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The final local number is captured, so a click reports the number bound
                        // at this time.
                        listener.onItemSelected(number);
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Looks up the number text and avatar image once per inflated row, so binding does not search
     * the view tree again.
     */
    public static class DefaultViewHolder extends RecyclerView.ViewHolder {
        public TextView numberText;
        public ImageView avatarImage;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.txt_choice);
            avatarImage = (ImageView) itemView.findViewById(R.id.img_choice);
        }
    }

    /**
     * Extends FragmentListener so an activity's fragment listener can be cast to it in
     * MultipleChoiceBottomSheetFragment.
     */
    public interface ItemSelectionListener extends FragmentListener {
        void onItemSelected(int choice);
    }
}
