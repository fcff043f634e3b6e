/*
 * Lists exactly two price communication options from a confirmation entity and reports which one
 * was tapped. Row 0 shows the first option and reports false, row 1 shows the second and reports
 * true, through click listeners made once in the constructor and reused on each bind. A check
 * image is shown on the row whose position equals selectedType.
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
import com.veldevia.android.legacy.model.PriceCommunicationOrderConfirmationEntity;
import com.veldevia.android.legacy.model.PriceCommunicationOrderOption;

import unnamed.FavoriteListHost;
import unnamed.PriceCommunicationOptions;

public class PriceCommunicationTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public SelectionListener selectionListener;
    public View.OnClickListener firstItemClickListener, secondItemClickListener;
    public PriceCommunicationOrderConfirmationEntity confirmation;
    /**
     * Position of the row that shows the check image, compared with 0 or 1 in onBindViewHolder.
     */
    public int selectedType;

    /**
     * Extends FavoriteListHost so a host's active listener can be cast to it.
     */
    public interface SelectionListener extends FavoriteListHost {
        void onTypeSelected(boolean selectedEstimate);
    }

    public static class DefaultViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView selectedImage;

        public DefaultViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.title);
            selectedImage = (ImageView) itemView.findViewById(R.id.img_selected);
        }
    }


    public PriceCommunicationTypeListAdapter(Context context, PriceCommunicationOrderConfirmationEntity confirmation,
                                      int selectedType, final SelectionListener selectionListener) {
        this.confirmation = confirmation;
        this.selectedType = selectedType;
        this.selectionListener = selectionListener;
        this.inflater = LayoutInflater.from(context);

        // Both row listeners call whatever selectionListener holds at click time and differ only
        // in the flag: false for the first option, true for the second.
        firstItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PriceCommunicationTypeListAdapter.this.selectionListener.onTypeSelected(false);
            }
        };

        secondItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PriceCommunicationTypeListAdapter.this.selectionListener.onTypeSelected(true);
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DefaultViewHolder viewHolder = (DefaultViewHolder) holder;

        // The position is stored as the row's tag.
        holder.itemView.setTag(position);

        if (position == 0) {
            // With selectedType 1, this row hides its check and row 1 shows it.
            viewHolder.selectedImage.setVisibility(position == selectedType ? View.VISIBLE : View.GONE);

            PriceCommunicationOrderOption option = PriceCommunicationOptions.getFirstOption(confirmation);
            // A missing option leaves the row with an empty title.
            viewHolder.titleText.setText(option != null ? option.getTitle() : "");
            holder.itemView.setOnClickListener(firstItemClickListener);
        } else if (position == 1) {
            viewHolder.selectedImage.setVisibility(position == selectedType ? View.VISIBLE : View.GONE);

            PriceCommunicationOrderOption option = PriceCommunicationOptions.getSecondOption(confirmation);
            viewHolder.titleText.setText(option != null ? option.getTitle() : "");
            viewHolder.itemView.setOnClickListener(secondItemClickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DefaultViewHolder(inflater.inflate(R.layout.fixed_item_view, parent, false));
    }

    @Override
    public int getItemCount() {
        // Always two rows, whatever the entity holds, matching the two branches in
        // onBindViewHolder.
        return 2;
    }
}
