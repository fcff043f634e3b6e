/*
 * Binds the payment choices to RecyclerView rows and tracks which one is selected. getItemViewType
 * maps type 20 to an add-card row, 21 to a promo row and every other type to a full row, and
 * onCreateViewHolder and onBindViewHolder follow that split. Each bound row carries its position
 * as a tag, which the shared click listener reads to update the selection and tell the
 * PaymentTypeListener. Card rows ask the card store from ServiceLocator for expiry state and
 * whether the row is enabled.
 */
package com.veldevia.android.legacy.fragments.order;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.helpers.CreditCardManager;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.model.PaymentTypeHolder;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.settings.UserSettings;
import com.veldevia.gettdesign.util.UtilsKt;

import java.util.List;

import unnamed.BaseListener;
import unnamed.CardTextFormatter;
import unnamed.ServiceLocator;
import unnamed.UiHelper;
import unnamed.UserSessionManager;

public class PaymentTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callback contract between the list and its owner: a picked row, and a switch changing state.
     */
    public interface PaymentTypeListener extends BaseListener {
        void onTypeSelected(PaymentTypeHolder holder);

        void onCheckedChanged(boolean isSwitchedOn);
    }

    /**
     * The same listener under the names the payment sheets use: a picked row, and the sheet going
     * full screen (the list has no switch row, so onCheckedChanged is not called here).
     */
    public interface OnPaymentTypeClickListener extends PaymentTypeListener {
        void onPaymentTypeSelected(PaymentTypeHolder holder);

        void onFullscreenChanged(boolean isFullscreen);

        @Override
        default void onTypeSelected(PaymentTypeHolder holder) {
            onPaymentTypeSelected(holder);
        }

        @Override
        default void onCheckedChanged(boolean isSwitchedOn) {
        }
    }

    public PaymentTypeListener listener;

    public Context context;
    public List<PaymentTypeHolder> holders;
    /**
     * selectedHolder and selectedIndex change together: the holder drives the check mark in
     * bindDefaultHolder, and the index tells the click handler which old row to redraw.
     */
    public PaymentTypeHolder selectedHolder;
    public int selectedIndex;
    public LayoutInflater inflater;
    public final UserSettings userSettings;

    public PaymentTypeListAdapter(Context context, List<PaymentTypeHolder> holders, int selectedPosition, PaymentTypeListener listener) {
        this.holders = holders;
        this.selectedIndex = selectedPosition;
        // selectedPosition must be a valid index when the list is not empty; an empty list leaves
        // no selection.
        this.selectedHolder = (holders.size() > 0) ? holders.get(selectedPosition) : null;
        this.listener = listener;

        inflater = LayoutInflater.from(context);
        this.context = context;

        userSettings = Settings.getUserSettings();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return holders != null ? holders.size() : 0;
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int previousIndex = selectedIndex;
            // The tag is the adapter position stored in onBindViewHolder.
            int index = (int) v.getTag();
            PaymentTypeHolder holder = holders.get(index);

            // Only rows bound with the cash, card or voucher labels (types 1, 4, 2) become the
            // selection; add-card and promo rows are still reported to the listener but leave the
            // check mark where it was.
            if (holder.getType() == 1 || holder.getType() == 4 ||
                    holder.getType() == 2) {
                selectedHolder = holder;
                selectedIndex = index;
                // Both rows are redrawn so the check mark moves: with row 0 selected, tapping row
                // 2 rebinds rows 0 and 2.
                notifyItemChanged(previousIndex);
                notifyItemChanged(index);
            }
            listener.onTypeSelected(holder);
        }
    };

    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            listener.onCheckedChanged(isChecked);
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rebinding refreshes the tag, so a recycled view reports its current position.
        holder.itemView.setTag(position);
        switch (holder.getItemViewType()) {
            case 1:
                holder.itemView.setOnClickListener(itemClickListener);
                bindDefaultHolder((DefaultViewHolder) holder, holders.get(position));
                break;

            case 2:
                holder.itemView.setOnClickListener(itemClickListener);

                SingleLineViewHolder singleVH = (SingleLineViewHolder) holder;
                // Add-card and promo rows show fixed text and a plus icon and use no data from the
                // holder.
                singleVH.titleView.setText(context.getString(R.string.Order_PaymentType_AddCardCaps));
                singleVH.iconView.setImageResource(com.veldevia.gettdesign.R.drawable.ic_operation_plus);
                break;

            case 3:
                holder.itemView.setOnClickListener(itemClickListener);

                SingleLineViewHolder promocodeVH = (SingleLineViewHolder) holder;
                promocodeVH.titleView.setText(context.getString(R.string.BusinessPromo_DrawerTitle));
                promocodeVH.iconView.setImageResource(com.veldevia.gettdesign.R.drawable.ic_operation_plus);
                break;
        }
    }

    public final void bindDefaultHolder(DefaultViewHolder holder, PaymentTypeHolder paymentHolder) {
        // A recycled row may still carry expiry text, another title color, a badge or a disabled
        // state from an earlier card, so all of these are reset before the type-specific binding.
        holder.expiredView.setVisibility(View.GONE);
        holder.titleView.setTextColor(holder.defaultTextColor);
        holder.statusIcon.setVisibility(View.GONE);
        holder.itemView.setEnabled(true);
        switch (paymentHolder.getType()) {
            case 1:
                holder.titleView.setText(this.context.getString(R.string.Order_PaymentType_Cash));

                if (ApplicationSettings.getInstance().isShekelCurrency()) {
                    holder.iconView.setImageResource(R.drawable.ic_shekel);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_pound);
                }
                break;

            case 4:
                CreditCard creditCard = (CreditCard) paymentHolder.getPaymentHolder();
                // Clears any color filter on the card drawable before it is shown.
                creditCard.getCardPaymentDrawable().setColorFilter(null);
                Drawable icon = creditCard.getCardPaymentDrawable();

                // The title is four dot characters followed by the card's last digits; the dot run
                // is also passed on its own, together with a dimension, for the formatter to use.
                holder.titleView.setText(CardTextFormatter.formatMaskedNumber(
                        this.context,
                        "\u25CF\u25CF\u25CF\u25CF " + creditCard.getLastDigits(),
                        "\u25CF\u25CF\u25CF\u25CF",
                        R.dimen.guid_dim_1));
                holder.iconView.setImageDrawable(icon);

                CreditCardManager store = getCardStore();

                // Expiring-soon is checked first, so a card the store reports as both expiring
                // soon and expired gets only the expiring text and keeps its normal color and
                // icon.
                if (store.isExpiringSoon(creditCard)) {
                    holder.expiredView.setVisibility(View.VISIBLE);
                    holder.expiredView.setText(CardTextFormatter.getExpiringSoonText(creditCard));
                } else if (store.isExpired(creditCard)) {
                    // An expired card gets a notice, the iconInformative title color and the
                    // expired icon, and isHolderEnabled below disables its row.
                    holder.expiredView.setVisibility(View.VISIBLE);
                    holder.expiredView.setText(R.string.credit_card_expired_notice);

                    holder.titleView.setTextColor(UtilsKt.gettColor(
                            context,
                            com.veldevia.gettdesign.R.attr.iconInformative));
                    holder.iconView.setImageDrawable(creditCard.getExpiredIcon());
                }

                if (UiHelper.shouldShowCardBadge(creditCard)) {
                    holder.statusIcon.setVisibility(View.VISIBLE);
                }

                holder.itemView.setEnabled(isHolderEnabled(paymentHolder));
                break;

            case 2:
                holder.titleView.setText(context.getString(R.string.Order_PaymentType_Voucher));
                holder.iconView.setImageResource(R.drawable.ic_account);
                break;
        }

        // The check mark shows on the row whose holder equals selectedHolder, so PaymentTypeHolder
        // equality decides which row looks selected.
        if (selectedHolder.equals(paymentHolder)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Looked up through ServiceLocator on every call rather than kept in a field.
     */
    public final CreditCardManager getCardStore() {
        return ServiceLocator.get(
                UserSessionManager.class).getCardStore();
    }

    /**
     * Every non-card type is enabled; a card row is enabled unless the store reports the card as
     * expired.
     */
    public boolean isHolderEnabled(PaymentTypeHolder holder) {
        //allow CASH, COMPANY_ACCOUNT and ADD_PROMOCODE ADD_CREDIT_CARD
        if (4 != holder.getType()) {
            return true;
        }
        return !getCardStore().isExpired((CreditCard) holder.getPaymentHolder());
    }

    @Override
    public int getItemViewType(int position) {
        // Type 20 (add card) gets view type 2 and type 21 (promo) gets view type 3; all other
        // types share view type 1.
        if (holders.get(position).getType() == 20) {
            return 2;
        } else if (holders.get(position).getType() == 21) {
            return 3;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All three view types inflate the same layout; the add-card and promo holders look up
        // only its text and image.
        switch (viewType) {
            case 2:
                return new SingleLineViewHolder(inflater.inflate(R.layout.payment_type_list_item, parent, false));
            case 3:
                return new SingleLineViewHolder(inflater.inflate(R.layout.payment_type_list_item, parent, false));
            default:
                return new DefaultViewHolder(inflater.inflate(R.layout.payment_type_list_item, parent, false));
        }
    }

    public static class DefaultViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView iconView;
        public TextView expiredView;
        public ImageView statusIcon;
        public ImageView selectedIcon;
        public ColorStateList defaultTextColor;

        public DefaultViewHolder(View rootView) {
            super(rootView);

            titleView = (TextView) rootView.findViewById(R.id.text);
            iconView = (ImageView) rootView.findViewById(R.id.image);
            expiredView = (TextView) rootView.findViewById(R.id.text_expired);
            statusIcon = (ImageView) rootView.findViewById(R.id.img_ob);
            selectedIcon = (ImageView) rootView.findViewById(R.id.img_selected);
            // The title's original colors are kept so bindDefaultHolder can restore them after an
            // expired card has recolored the view.
            defaultTextColor = titleView.getTextColors();
        }
    }

    public static class SingleLineViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView iconView;

        public SingleLineViewHolder(View rootView) {
            super(rootView);

            titleView = (TextView) rootView.findViewById(R.id.text);
            iconView = (ImageView) rootView.findViewById(R.id.image);
        }
    }
}
