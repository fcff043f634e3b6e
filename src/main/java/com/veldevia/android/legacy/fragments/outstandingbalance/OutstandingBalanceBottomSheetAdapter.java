/*
 * Lists the user's stored credit cards in a bottom sheet and adds one final row for paying with a
 * new card. A null card list is treated as empty, so the list always has at least that final row.
 * getItemViewType gives positions below the card count type -1, and onBindViewHolder uses that
 * type to choose how to fill the row. Card rows ask the settings' credit card manager whether the
 * card has expired: a usable card reports its id to the PaymentListener when clicked, and an
 * expired card is disabled and shows a notice. The final row calls onAddCardClicked instead.
 */
package com.veldevia.android.legacy.fragments.outstandingbalance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.settings.Settings;

import java.util.List;

public class OutstandingBalanceBottomSheetAdapter extends RecyclerView.Adapter<OutstandingBalanceBottomSheetAdapter.ViewHolder> {

    public final LayoutInflater inflater;

    /**
     * Stored as passed in and read by position on every bind and click; null is allowed and counts
     * as zero cards.
     */
    public List<CreditCard> cards;

    public Context context;

    public PaymentListener listener;

    public OutstandingBalanceBottomSheetAdapter(Context context, PaymentListener listener, List<CreditCard> cards) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        this.cards = cards;
    }

    @Override
    public int getItemViewType(int position) {
        // card rows use view type -1, the trailing "new card" row keeps the default type
        if (position < getCardCount()) {
            // -1 cannot clash with the final row, which gets the base class's default type of 0,
            // so the two kinds of row are recycled from separate pools.
            return -1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (holder.getItemViewType() == -1) {
            // Only positions below getCardCount() reach this branch, so the index is always inside
            // the list.
            final CreditCard card = cards.get(position);
            holder.itemView.setTag(position);
            holder.titleText.setText("●●●● " + card.getCardNumber());
            // Expiry alone decides whether the row is clickable and which drawable, colour and
            // notice it shows.
            if (!Settings.getInstance().getCreditCardManager().isExpired(card)) {
                holder.itemView.setEnabled(true);
                holder.cardImage.setImageDrawable(card.getCardPaymentDrawable());
                holder.expiredText.setVisibility(View.GONE);
                holder.titleText.setTextColor(context.getResources().getColor(R.color.guid_c6));
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Reads the card again at click time, using the position captured at bind
                        // time, and passes its card id as the token.
                        listener.onCardSelected(cards.get(position).getCardId());
                    }
                });
            } else {
                // An expired card gets no click listener in this branch, and the row is also
                // disabled.
                holder.itemView.setEnabled(false);
                holder.cardImage.setImageDrawable(card.getDisabledCardDrawable());
                holder.expiredText.setVisibility(View.VISIBLE);
                holder.expiredText.setText(R.string.credit_card_expired_notice);
                holder.titleText.setTextColor(context.getResources().getColor(R.color.guid_c15));
            }
        } else {
            // This row is the new-card action; its click goes to onAddCardClicked and carries no
            // card data.
            holder.itemView.setTag(position);
            holder.cardImage.setImageResource(R.drawable.ic_plus_payment);
            holder.titleText.setText(R.string.OutstandingBalance_PayWithNewCardAction);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAddCardClicked();
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.outstanding_balance_bottom_sheet_item_view, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // Adds one row for the new-card action. For example, 3 cards give 4 rows: positions 0 to 2
        // are cards and position 3 is the new-card row.
        if (cards != null)
            return 1 + cards.size();
        return 1;
    }

    public final int getCardCount() {
        if (cards != null) {
            return cards.size();
        }
        return 0;
    }

    /**
     * Looks up the image, title and expiry-notice views once per inflated row so that binding does
     * not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public ImageView cardImage;

        public TextView expiredText;

        public ViewHolder(View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.image);
            titleText = itemView.findViewById(R.id.text);
            expiredText = itemView.findViewById(R.id.text_expired);
        }
    }

    /**
     * Receives row clicks. onCardSelected gets the card's id, and onAddCardClicked is called for
     * the final row.
     */
    public interface PaymentListener {

        void onCardSelected(String cardToken);

        void onAddCardClicked();
    }
}
