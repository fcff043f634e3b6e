/*
 * Shows a list of Debt entries, one row per debt, with a title and, in most cases, the amount in
 * the app currency. When the list holds exactly one debt, getItemViewType returns -1, and
 * onCreateViewHolder then builds a row with the amount hidden and the spacers swapped. Row clicks
 * go through one shared listener that reads the row's position from the view tag set in
 * onBindViewHolder and passes the matching Debt to the IDebtClickListener.
 */
package com.veldevia.android.activities.profile;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.model.Debt;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.StringUtils;

import java.util.ArrayList;

public class OutstandingBalanceOrderAdapter extends RecyclerView.Adapter<OutstandingBalanceOrderAdapter.ItemViewHolder> {

    private Context mContext;
    private ArrayList<Debt> mDebts;
    private LayoutInflater mInflater;
    private IDebtClickListener mListener;
    private View.OnClickListener mOrdersClickListener;
    /** Whether the rows answer clicks (they do unless turned off). */
    private boolean mItemsClickable = true;

    public interface IDebtClickListener {
        void onDebtClicked(Debt debt);
    }

    public OutstandingBalanceOrderAdapter(Context context, ArrayList<Debt> orders, IDebtClickListener listener) {
        mContext = context;
        mDebts = orders;
        mInflater = LayoutInflater.from(context);
        mListener = listener;

        // One listener serves every row; the Integer tag written in onBindViewHolder picks which
        // debt is reported.
        mOrdersClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDebtClicked(mDebts.get((Integer)v.getTag()));
            }
        };
    }

    public void setItemsClickable(boolean clickable) {
        mItemsClickable = clickable;
    }

    /**
     * Replaces the list reference, not its contents, and rebinds every visible row.
     */
    public void setData(ArrayList<Debt> orders) {
        mDebts = orders;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.outstanding_balance_order_item, parent, false);
        // View type -1 comes only from getItemViewType when the list has exactly one debt.
        if (viewType == -1) {
            view.findViewById(R.id.lbl_debt_amount).setVisibility(View.GONE);
            view.findViewById(R.id.payment_spacer).setVisibility(View.GONE);
            view.findViewById(R.id.order_spacer).setVisibility(View.VISIBLE);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Debt debt = mDebts.get(position);
        if (debt.getRideDetails() != null) {
            holder.orderId.setText(mContext.getString(R.string.OutstandingBalance_OrderIdPrefix, debt.getRideDetails().getId()));
        } else {
            // With no ride details the title uses a 1-based number, so position 0 is shown as ride
            // 1.
            holder.orderId.setText(mContext.getString(R.string.OutstandinBalance_RideTitle,position+1));
        }
        // The amount is filled only for the normal type, because the single-row layout has already
        // hidden that label.
        if (holder.getItemViewType() != -1) {
            holder.amountValue.setText(StringUtils.buildIntegerFloatPriceWithCurrency(debt.getAmount(), Settings.getInstance().getCurrency()));
        }

        // The position stored at bind time is what the shared click listener uses to index mDebts.
        holder.itemView.setTag(position);
        // setItemsClickable only takes effect on rows bound after it is called, because it
        // triggers no rebind.
        holder.itemView.setOnClickListener(mItemsClickable ? mOrdersClickListener : null);
    }

    @Override
    public int getItemCount() {
        return mDebts.size();
    }

    protected static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView orderId;
        public TextView amountValue;

        public ItemViewHolder(View itemView) {
            super(itemView);
            orderId = (TextView) itemView.findViewById(R.id.lbl_order_id);
            amountValue = (TextView) itemView.findViewById(R.id.lbl_debt_amount);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, one debt gives -1 and two debts give the default type 0 for both rows.
        return getItemCount() == 1 ? -1 : super.getItemViewType(position);
    }
}
