/*
 * Shows a list of payment types in a RecyclerView, with one of four row kinds picked from each
 * holder's type code, and marks one of them as the selected payment type. The constructor takes
 * the list and a starting index, and the item at that index becomes the selected one. One shared
 * click listener reads the row position from the tag that onBindViewHolder puts on each row. It
 * moves the selection only for cash, card and voucher rows, redraws the old and new rows, and
 * reports every click to the IPaymentTypeListener. The concur row's switch is set from the
 * holder's Integer payload and reports changes through the same listener.
 */
package com.veldevia.android.fragments.order;

import android.content.Context;
import android.content.res.ColorStateList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.PaymentTypeHolder;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.StringUtils;

import java.util.List;

public class PaymentTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor reads the element at selectedPosition, so the list must be non-empty and the
     * index in range, or construction throws.
     */
    private List<PaymentTypeHolder> mPaymentTypes;
    /**
     * Kept in step with mSelectedPosition: the position is used to redraw the old row, while the
     * holder is compared with equals in applyDefaultView to decide which row shows the tick.
     */
    private PaymentTypeHolder mDefaultPaymentType;
    private int mSelectedPosition;
    private IPaymentTypeListener mPaymentTypeCallback;
    private LayoutInflater mInflater;
    private Context mContext;
    private final Settings mSettings;
    private View.OnClickListener mClickListener;
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener;

    public PaymentTypeListAdapter(Context context, List<PaymentTypeHolder> paymentTypes, int selectedPosition, IPaymentTypeListener paymentTypeListener) {
        mPaymentTypes = paymentTypes;
        mSelectedPosition = selectedPosition;
        mDefaultPaymentType = mPaymentTypes.get(mSelectedPosition);
        mPaymentTypeCallback = paymentTypeListener;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mSettings = Settings.getInstance();
        // Shared by every clickable row, so it cannot hold a position itself and depends on the
        // tag written in onBindViewHolder.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                // Saved before it is overwritten so that the previously selected row can be
                // redrawn without its tick.
                int lastSelectedPosition = mSelectedPosition;
                final PaymentTypeHolder paymentTypeHolder = mPaymentTypes.get(position);
                // Only cash (1), credit card (4) and voucher (2) can become the selected payment type
                if(paymentTypeHolder.getType() == 1 || paymentTypeHolder.getType() == 4 || paymentTypeHolder.getType() == 2) {
                    mDefaultPaymentType = paymentTypeHolder;
                    mSelectedPosition = position;
                    // Example: with row 0 selected, a click on row 3 of type 1 rebinds rows 0 and
                    // 3, so row 0 loses the tick and row 3 gains it. A click on an add card row
                    // (type 20) leaves the selection as it was.
                    notifyItemChanged(lastSelectedPosition);
                    notifyItemChanged(position);
                }
                // Fires for every clicked row whatever its type, so the listener must handle add
                // card and business code rows as well as real payment types.
                mPaymentTypeCallback.onPaymentTypeClicked(paymentTypeHolder);
            }
        };

        mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mPaymentTypeCallback.onConcurStateChanged(isChecked);
            }
        };
    }

    // Type 20 is "add card", 21 "business code", 22 the concur switch; everything else uses the default row
    @Override
    public int getItemViewType(int position) {
        // Example: type 20 gives view type 2, 21 gives 3, 22 gives 4, and 1, 2, 4 or any other
        // code gives 1.
        return mPaymentTypes.get(position).getType() == 20 ? 2 :
                mPaymentTypes.get(position).getType() == 21 ? 3 :
                        mPaymentTypes.get(position).getType() == 22 ? 4 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 2 and 3 share the same layout and SingleLineViewHolder and differ only in the
        // text set at bind time.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 2:
                holder = new SingleLineViewHolder(mInflater.inflate(R.layout.payment_type_list_item, parent, false));
                break;
            case 3:
                holder = new SingleLineViewHolder(mInflater.inflate(R.layout.payment_type_list_item, parent, false));
                break;
            case 4:
                holder = new ConcurViewHolder(mInflater.inflate(R.layout.concur_list_item, parent, false));
                break;
            default:
                holder = new DefaultViewHolder(mInflater.inflate(R.layout.payment_type_list_item, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position stored here is what mClickListener reads back when the row is tapped, so it
        // is refreshed on every bind of a recycled row.
        holder.itemView.setTag(position);

        switch (holder.getItemViewType()) {
            case 2:
                holder.itemView.setOnClickListener(mClickListener);
                SingleLineViewHolder addCardHolder = (SingleLineViewHolder) holder;
                addCardHolder.text.setText(mContext.getString(R.string.Order_PaymentType_AddCardCaps));
                addCardHolder.imgType.setImageResource(R.drawable.ic_plus_payment);
                break;
            case 3:
                holder.itemView.setOnClickListener(mClickListener);
                SingleLineViewHolder addBusinessCodeHolder = (SingleLineViewHolder) holder;
                addBusinessCodeHolder.text.setText(mContext.getString(R.string.BusinessPromo_DrawerTitle));
                addBusinessCodeHolder.imgType.setImageResource(R.drawable.ic_plus_payment);
                break;
            case 4:
                ConcurViewHolder concurHolder = (ConcurViewHolder) holder;
                // The concur holder's payload must be an Integer or this cast throws, and only the
                // value 2 shows the switch as on.
                boolean isChecked = ((Integer) mPaymentTypes.get(position).getPaymentHolder()).intValue() == 2;
                // The listener is detached while the switch is set, so a bind or a recycled row
                // does not report a state change the user never made.
                concurHolder.switcher.setOnCheckedChangeListener(null);
                concurHolder.switcher.setChecked(isChecked);
                concurHolder.switcher.setOnCheckedChangeListener(mCheckedChangeListener);
                break;
            default:
                holder.itemView.setOnClickListener(mClickListener);
                // Any type code other than 20 to 22 lands here, but applyDefaultView only fills in
                // text and icons for types 1, 4 and 2.
                applyDefaultView((DefaultViewHolder) holder, mPaymentTypes.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mPaymentTypes != null ? mPaymentTypes.size() : 0;
    }

    public boolean isItemEnabled(PaymentTypeHolder paymentTypeHolder) {
        // Returns true for every type except 4, and for a card only while it is not expired; the
        // payload must be a CreditCard when the type is 4.
        return (4 != paymentTypeHolder.getType() || !Settings.getInstance().getCreditCardManager().isCardExpired((CreditCard) paymentTypeHolder.getPaymentHolder()));
    }

    public interface IPaymentTypeListener {
        void onPaymentTypeClicked(PaymentTypeHolder paymentTypeHolder);
        void onConcurStateChanged(boolean isEnabled);
    }

    /**
     * Resets the expiry notice, text colour, extra icon and enabled state first because holders
     * are recycled, and a row last used for an expired card would otherwise keep its look.
     */
    private void applyDefaultView (DefaultViewHolder holder, PaymentTypeHolder paymentTypeHolder) {
        holder.textExpired.setVisibility(View.GONE);
        holder.text.setTextColor(holder.defaultTextColor);
        holder.imgOb.setVisibility(View.GONE);
        holder.itemView.setEnabled(true);
        switch (paymentTypeHolder.getType()) {
            case 1:
                holder.text.setText(mContext.getString(R.string.Order_PaymentType_Cash));
                if (mSettings.isRussia()) {
                    holder.imgType.setImageResource(R.drawable.ic_rubel);
                } else if (mSettings.isIsrael()) {
                    holder.imgType.setImageResource(R.drawable.ic_shekel);
                } else {
                    holder.imgType.setImageResource(R.drawable.ic_pound);
                }
                break;
            case 4:
                CreditCard card = (CreditCard) paymentTypeHolder.getPaymentHolder();
                // Removes any colour filter from the card icon so it is drawn in its own colours
                // before it is placed in the row.
                card.getCardIcon().setColorFilter(null);
                // Prefixes the card number with four mask dots, which StringUtils styles with the
                // guid_dim_1 text size.
                holder.text.setText(StringUtils.applyTextSizeStyle(mContext, "●●●● " + card.getCardNumber(), "●●●●", R.dimen.guid_dim_1));
                holder.imgType.setImageDrawable(card.getCardIcon());

                // The expiring check comes first, so a card that counts as expiring never reaches
                // the expired branch and shows only one notice.
                if (mSettings.getCreditCardManager().isCardExpiring(card)) {
                    holder.textExpired.setVisibility(View.VISIBLE);
                    holder.textExpired.setText(StringUtils.getCreditCardAboutToExpireNotice(card));
                } else if (mSettings.getCreditCardManager().isCardExpired(card)) {
                    holder.textExpired.setVisibility(View.VISIBLE);
                    holder.textExpired.setText(R.string.credit_card_expired_notice);
                    holder.text.setTextColor(mContext.getResources().getColor(R.color.guid_c15));
                    holder.imgType.setImageDrawable(card.getDisabledCardIcon());
                }
                if(DisplayUtils.isCardInObList(card)) {
                    holder.imgOb.setVisibility(View.VISIBLE);
                }
                // An expired card's row is disabled, which also keeps the tick hidden below even
                // when it is the default payment type.
                holder.itemView.setEnabled(isItemEnabled(paymentTypeHolder));
                break;
            case 2:
                holder.text.setText(mContext.getString(R.string.Order_PaymentType_Voucher));
                holder.imgType.setImageResource(R.drawable.ic_account);
                break;
        }

        // The tick needs both a match with the current default and an enabled item, so an expired
        // card chosen as default shows no tick.
        if (mDefaultPaymentType.equals(paymentTypeHolder) && isItemEnabled(paymentTypeHolder)) {
            holder.imgSelected.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelected.setVisibility(View.GONE);
        }
    }

    protected static class DefaultViewHolder extends RecyclerView.ViewHolder {
        protected TextView text;
        protected ImageView imgType;
        protected TextView textExpired;
        protected ImageView imgOb;
        protected ImageView imgSelected;
        protected ColorStateList defaultTextColor;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            imgType = (ImageView) itemView.findViewById(R.id.image);
            textExpired = (TextView) itemView.findViewById(R.id.text_expired);
            imgOb = (ImageView) itemView.findViewById(R.id.img_ob);
            imgSelected = (ImageView) itemView.findViewById(R.id.img_selected);
            // Captured once at creation so applyDefaultView can restore the layout's own colour
            // after an expired card has changed it.
            defaultTextColor = text.getTextColors();
        }
    }

    protected static class SingleLineViewHolder extends RecyclerView.ViewHolder {
        protected TextView text;
        protected ImageView imgType;

        public SingleLineViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            imgType = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    protected static class ConcurViewHolder extends RecyclerView.ViewHolder {
        protected TextView text;
        protected SwitchCompat switcher;

        public ConcurViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            switcher = (SwitchCompat) itemView.findViewById(R.id.switcher);
            // Tapping anywhere on the row toggles the switch, which fires the checked listener set
            // at bind time, so the callback also sees row taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switcher.toggle();

                }
            });
        }
    }
}
