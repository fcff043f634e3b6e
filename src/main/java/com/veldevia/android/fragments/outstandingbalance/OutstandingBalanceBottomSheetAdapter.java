/*
 * Feeds a RecyclerView with one row per saved credit card, followed by one extra row for paying
 * with a new card. getItemViewType marks each card position with -1 and leaves the trailing row on
 * the default type. onBindViewHolder branches on that type to bind either a card row or the
 * new-card row. Clicks go to the listener interface declared below, carrying either the card id or
 * a new-card request.
 */
package com.veldevia.android.fragments.outstandingbalance;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.model.CreditCard;

import java.util.List;

public class OutstandingBalanceBottomSheetAdapter extends RecyclerView.Adapter<OutstandingBalanceBottomSheetAdapter.ViewHolder> {

    /**
     * May be null; getItemCount and getCardCount then treat it as empty, so only the new-card row
     * shows.
     */
    private List<CreditCard> mCards;
    private final LayoutInflater mInflater;
    private Context mContext;
    private IOutstandingBalanceBottomSheetActionsListener mListener;

    public OutstandingBalanceBottomSheetAdapter(Context context, IOutstandingBalanceBottomSheetActionsListener listener, List<CreditCard> creditCards) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mListener = listener;
        this.mCards = creditCards;
    }

    @Override
    public OutstandingBalanceBottomSheetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OutstandingBalanceBottomSheetAdapter.ViewHolder(mInflater.inflate(R.layout.outstanding_balance_bottom_sheet_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final OutstandingBalanceBottomSheetAdapter.ViewHolder holder, int position) {
        // Any type other than -1 is the trailing row at position getCardCount(). With two cards,
        // positions 0 and 1 are cards and position 2 lands here.
        if (holder.getItemViewType() != -1) {
            holder.itemView.setTag(position);
            holder.image.setImageResource(com.veldevia.android.R.drawable.ic_plus_payment);
            holder.firstRow.setText(com.veldevia.android.R.string.OutstandingBalance_PayWithNewCardAction);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onOutstandingBalanceBottomSheetNewCardClicked();
                }
            });
            // Returning early keeps the card binding below from reading mCards at a position past
            // its end.
            return;
        }

        final int pos;
        final CreditCard creditCard = mCards.get(pos = position);
        holder.itemView.setTag(position);
        holder.image.setImageDrawable(creditCard.getCardIcon());
        holder.firstRow.setText("●●●● " + creditCard.getCardNumber());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is looked up in mCards again at click time, using the position captured
                // at bind time.
                mListener.onOutstandingBalanceBottomSheetCardClicked(mCards.get(pos).getCardId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra one is the new-card row, so an empty or null list still yields one row.
        return mCards != null ? (mCards.size() + 1) : 1;
    }

    /**
     * Overrides the adapter method without the annotation. The -1 it returns is what
     * onBindViewHolder tests through holder.getItemViewType().
     */
    public int getItemViewType(int position) {
        return position < getCardCount() ? -1 : super.getItemViewType(position);
    }

    private int getCardCount() {
        return mCards != null ? mCards.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView firstRow;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            firstRow = (TextView) itemView.findViewById(R.id.row1);
        }
    }

    public interface IOutstandingBalanceBottomSheetActionsListener {

        /**
         * This callback is fired if user clicks on a registered credit card.
         *
         * @param cardId credit card id
         */
        void onOutstandingBalanceBottomSheetCardClicked(String cardId);

        /**
         * This callback is fired if user wants to pay with a new credit card.
         */
        void onOutstandingBalanceBottomSheetNewCardClicked();

    }
}
