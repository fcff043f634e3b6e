/*
 * Binds the list of debts to rows, each showing a title and, when there are several debts, an
 * amount. A list of exactly one debt gets its own view type, whose row hides the amount and swaps
 * spacers. Each bound row stores its position as a tag. One shared click listener turns that tag
 * back into a Debt and passes it to the owner's OnDebtClickListener.
 */
package com.veldevia.android.legacy.activities.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.Debt;
import com.veldevia.android.legacy.settings.Settings;

import java.util.ArrayList;

import unnamed.CreditCardFormatter;

public class OutstandingBalanceOrderAdapterOld extends RecyclerView.Adapter<OutstandingBalanceOrderAdapterOld.ItemViewHolder> {

    public LayoutInflater inflater;

    public Context context;

    public ArrayList<Debt> debts;

    public OnDebtClickListener listener;

    public View.OnClickListener itemClickListener;

    @Override
    public int getItemViewType(int position) {
        // A view type of -1 marks the single-debt case; any other count uses the default type.
        // Both onCreateViewHolder and onBindViewHolder check for it.
        if (getItemCount() == 1) {
            return -1;    // a single element gets its own view type
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // debts must be non-null; it is read directly with no check.
        return debts.size();
    }

    public OutstandingBalanceOrderAdapterOld(Context context, ArrayList<Debt> debts, OnDebtClickListener listener) {
        this.context = context;
        this.debts = debts;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        // The listener reads the debts field at click time, so after setDebts a tag maps into the
        // new list. setDebts forces a full rebind, which refreshes every tag.
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Debt order = OutstandingBalanceOrderAdapterOld.this.debts.get((Integer) v.getTag());
                OutstandingBalanceOrderAdapterOld.this.listener.onDebtClick(order);
            }
        };
    }

    public void setDebts(ArrayList<Debt> debts) {
        this.debts = debts;
        // A full rebind also asks for view types again, so going from one debt to two brings back
        // the layout with the amount.
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View rowLayout = inflater.inflate(R.layout.outstanding_balance_order_item, parent, false);

        // single item view
        if (viewType == -1) {
            rowLayout.findViewById(R.id.order_amount).setVisibility(View.GONE);
            rowLayout.findViewById(R.id.payment_spacer).setVisibility(View.GONE);
            rowLayout.findViewById(R.id.order_spacer).setVisibility(View.VISIBLE);
        }

        return new ItemViewHolder(rowLayout);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // get the item data
        final Debt debt = debts.get(position);

        // set title
        if (debt.getRideDetails() != null) {
            // Uses the ride id when ride details exist. Otherwise it uses the 1-based position, so
            // the row at position 0 gets number 1.
            holder.titleView.setText(context.getString(R.string.OutstandingBalance_OrderIdPrefix, debt.getRideDetails().getId()));
        } else {
            holder.titleView.setText(context.getString(R.string.OutstandinBalance_RideTitle, position + 1));
        }

        // Single-debt rows have the amount view hidden, so it is left unfilled.
        if (holder.getItemViewType() != -1) {
            holder.amountView.setText(CreditCardFormatter.formatAmount(debt.getAmount(), Settings.getUserSettings().getCurrencySymbol()));
        }

        // set tag
        holder.itemView.setTag(position);

        // set click listener
        holder.itemView.setOnClickListener(itemClickListener);
    }

    public interface OnDebtClickListener {
        void onDebtClick(final Debt debt);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView amountView;

        public ItemViewHolder(final View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.order_title);
            amountView = (TextView) itemView.findViewById(R.id.order_amount);
        }
    }
}
