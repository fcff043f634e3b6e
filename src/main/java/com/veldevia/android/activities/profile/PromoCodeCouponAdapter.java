/*
 * Shows a list with a promo-code text field as its first row, one card per coupon after it, and a
 * last "earn credit" row, and passes clicks and text events to an ICouponClickListener.
 * getItemCount and getItemViewType set this layout: position 0 is type 3 (header), positions 1..n
 * are type 1 (coupons, where coupon index = position - 1) and position n + 1 is type 2 (plus row).
 * onCreateViewHolder and onBindViewHolder route each type to its own holder and bind method. The
 * header bind keeps a reference to its EditText, which toggleEditTextState and getEditText use
 * afterwards. The isActionDoneShown flag is shared with the header's text watcher and must be kept
 * current by the caller through setIsActionDoneShown.
 */
package com.veldevia.android.activities.profile;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.LocalizationManager;
import com.veldevia.android.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class PromoCodeCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backs the coupon rows and is read on every count and bind, so the item count is always its
     * size plus two (header and plus row).
     */
    private List<Coupon> mCoupons;
    private LayoutInflater mInflater;
    private Context mContext;

    private View.OnClickListener mCouponClickListener;
    private View.OnClickListener mPlusClickListener;
    private View.OnClickListener mAddCardClickListener;

    /**
     * Whether the host currently shows its "done" menu action; the header watcher compares it with
     * the field's state to decide whether the menu needs rebuilding.
     */
    private boolean isActionDoneShown;

    /**
     * The header's EditText from its most recent bind; it stays null until row 0 has been bound,
     * and both public accessors check for that.
     */
    private EditText mEditText;

    private ICouponClickListener mListener;

    public PromoCodeCouponAdapter(Context context, List<Coupon> Coupons, ICouponClickListener listener, boolean isActionDoneShown) {
        this.mContext = context;
        this.mCoupons = Coupons;
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        this.isActionDoneShown = isActionDoneShown;

        // Each listener below is created once and shared by every row, so it finds its coupon
        // through the clicked view's tag rather than through a captured position.
        mCouponClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing tag falls back to index 0, so on an empty list this get would throw;
                // the coupon bind always sets the tag before attaching this listener.
                mListener.onCouponClicked(mCoupons.get(view.getTag() != null ? (int) view.getTag() : 0));
            }
        };

        mPlusClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onPlusClicked();
            }
        };

        mAddCardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onAddCardClicked(mCoupons.get(view.getTag() != null ? (int) view.getTag() : 0));
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types match getItemViewType: 1 for a coupon, 3 for the header, and anything else (in
        // practice 2) for the plus row.
        if (viewType == 1) {
            View view = mInflater.inflate(R.layout.promo_code_coupon_item, parent, false);
            return new CouponViewHolder(view);
        } else if (viewType == 3) {
            View view = mInflater.inflate(R.layout.promo_code_coupon_text_header, parent, false);
            return new TextHeaderViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.promo_code_coupon_empty_item, parent, false);
            return new PlusViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own type, so each cast matches the holder built in
        // onCreateViewHolder for that same type.
        if (holder.getItemViewType() == 1) {
            onBindViewHolderCouponType((CouponViewHolder) holder, position);
        } else if (holder.getItemViewType() == 3) {
            onBindViewHolderTextHeaderType((TextHeaderViewHolder) holder, position);
        } else {
            onBindViewHolderPlusType((PlusViewHolder) holder, position);
        }
    }

    private void onBindViewHolderCouponType(CouponViewHolder holder, int position) {

        // Moves past the header row: adapter position 1 is coupon 0 and position 3 is coupon 2;
        // the clamp keeps the index at least 0.
        Coupon coupon = mCoupons.get((position - 1) >= 0 ? position - 1 : 0);

        String amount = StringUtils.buildIntegerFloatPriceWithCurrency(coupon.getAmountNumeric(), Settings.getInstance().getCouponCurrency());
        holder.couponAmount.setText(StringUtils.applyTextSizeStyle(mContext, amount, Settings.getInstance().getCouponCurrency(), R.dimen.guid_dim_29));

        holder.creditLeftTitle.setText(mContext.getString(R.string.CouponMultiRide_creditLeft_title));
        holder.couponInfo.setText(Settings.getInstance().isUnitedStates() ? mContext.getString(R.string.CouponMultiRide_info_us) : mContext.getString(R.string.CouponMultiRide_info));
        // The button label depends first on whether any credit card is saved ("use" text, with a
        // Russia variant) and, when none is, on the United States check ("add card" text).
        holder.couponButton.setText(Settings.getInstance().getCreditCardManager().hasCreditCards() ? Settings.getInstance().isRussia() ? mContext.getString(R.string.CouponMultiRide_button_use_ru)
                                                                                                                : mContext.getString(R.string.CouponMultiRide_button_use) :
                Settings.getInstance().isUnitedStates()? mContext.getString(R.string.CouponMultiRide_button_add_us) : mContext.getString(R.string.CouponMultiRide_button_add));
        // Uses the same card check as the label, so a "use" label always opens onCouponClicked and
        // an "add" label always opens onAddCardClicked.
        holder.couponButton.setOnClickListener(Settings.getInstance().getCreditCardManager().hasCreditCards() ? mCouponClickListener : mAddCardClickListener);
        // the click listeners read the coupon index from the button's tag
        holder.couponButton.setTag((position - 1) >= 0 ? position - 1 : 0);

        // An expiry date of 0 or less means none; the layout is set to GONE rather than left alone
        // because a recycled holder may still show a previous coupon's date.
        if (coupon.getExpiryDate() > 0) {
            holder.expirationLayout.setVisibility(View.VISIBLE);
            holder.expirationDate.setText(coupon.getFormattedExpiryDate(Settings.getInstance().isUnitedStates()));
            holder.expirationTitle.setText(mContext.getString(R.string.CouponMultiRide_expiration_title));

            // Coupons about to expire color both the date and the title with R.color.guid_c18;
            // otherwise the date is black and the title guid_c4.
            holder.expirationDate.setTextColor(coupon.isAboutToExpire() ? mContext.getResources().getColor(R.color.guid_c18) : mContext.getResources().getColor(R.color.black));
            holder.expirationTitle.setTextColor(coupon.isAboutToExpire() ? mContext.getResources().getColor(R.color.guid_c18) : mContext.getResources().getColor(R.color.guid_c4));
        } else {
            holder.expirationLayout.setVisibility(View.GONE);
        }
        String creditLeftAmount = StringUtils.buildIntegerFloatPriceWithCurrency(
                coupon.getRemainingAmountNumeric(), Settings.getInstance().getCouponCurrency());

        // Adds the total after a slash without a currency; "#0.##" drops trailing zeros and keeps
        // at most two decimals, so a total of 30.0 appears as "/30" and 25.5 as "/25.5".
        creditLeftAmount +=  "/" + (new DecimalFormat("#0.##")).format(coupon.getAmountNumeric());

        holder.creditLeftAmount.setText(
                StringUtils.applyTextSizeStyle(mContext, creditLeftAmount, Settings.getInstance().getCouponCurrency(), R.dimen.guid_dim_11)
        );

        // Usage state 1 picks the HTML usage text, filled with the per-use cap and the uses left;
        // for example a max of 5 uses with 2 used gives 3.
        if(coupon.getUsageLimitState() == 1)
        {
            holder.couponUsageDescription.setText(Html.fromHtml(mContext.getString(R.string.CouponMultiRide_usageDescription, coupon.getMaxAmountPerUsage(), (coupon.getMaxUsages() - coupon.getCurrentUsage()))));
        }
        else if ( coupon.isFtr() )
        {
            holder.couponUsageDescription.setText( mContext.getString( R.string.CouponMultiRide_regular_coupon_ftr_subtitle));
        }
        else
        {
            if(Settings.getInstance().isRussia())
                holder.couponUsageDescription.setText( mContext.getString( R.string.CouponMultiRide_regular_coupon_subtitle_ru) );
            else
                holder.couponUsageDescription.setText( mContext.getString( R.string.CouponMultiRide_regular_coupon_subtitle) );
        }

        holder.itemView.setTag(position);
    }


    private void onBindViewHolderPlusType(PlusViewHolder holder, int position) {
        if(Settings.getInstance().isRussia())
            holder.actionText.setText(mContext.getString(R.string.CouponMultiRide_earn_credit_ru));
        else
            holder.actionText.setText(mContext.getString(R.string.CouponMultiRide_earn_credit));
        // The plus row tag is its adapter position, n + 1; mPlusClickListener does not read it.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mPlusClickListener);

    }

    private void onBindViewHolderTextHeaderType (TextHeaderViewHolder holder, int position) {
        // A new watcher is made on each bind so that it reads the current isActionDoneShown field
        // when text changes.
        TextWatcher watcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty; for example, typing "A" while
                // isActionDoneShown is false gives true != false and asks the host to rebuild its
                // menu, while typing spaces does not.
                boolean willProbablyShow = !TextUtils.isEmpty(s.toString().trim());
                if(willProbablyShow != isActionDoneShown)
                {
                    mListener.invalidateOptionMenu();
                }

            }
        };
        // Detaches the watcher from the previous bind first; otherwise each rebind of the header
        // would stack another watcher and send repeated invalidateOptionMenu calls.
        if (holder.watcher != null) {
            holder.txt_post.removeTextChangedListener(holder.watcher);
        }
        holder.watcher = watcher;
        holder.txt_post.addTextChangedListener(watcher);
        // Only the IME "done" action triggers onPerformSend and is consumed; other actions return
        // false and keep their default handling.
        holder.txt_post.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mListener.onPerformSend();
                    handled = true;
                }
                return handled;
            }
        });
        if(LocalizationManager.isRTL())
        {
            holder.txt_post.setGravity(Gravity.RIGHT);
        }

        // With no coupons the code field gets focus; when coupons exist focus is cleared and the
        // host is asked to hide the keyboard, so the list is not covered.
        if(mCoupons.size() == 0)
        {
            holder.txt_post.requestFocus();
        } else {
            holder.txt_post.clearFocus();
            mListener.onHideKeyboard();
        }

        // Saved so the host can read or restyle the field later without holding the holder itself.
        mEditText = holder.txt_post;

        holder.itemView.setTag(position);

    }

    /**
     * true shows the cursor with hint color guid_c11 and false hides it with guid_c9; this does
     * nothing until the header has been bound.
     */
    public void toggleEditTextState(boolean state)
    {
        if(mEditText != null)
        {
            if(state)
            {
                mEditText.setHintTextColor(mContext.getResources().getColor(R.color.guid_c11));
                mEditText.setCursorVisible(true);
            } else {
                mEditText.setCursorVisible(false);
                mEditText.setHintTextColor(mContext.getResources().getColor(R.color.guid_c9));
            }
        }
    }

    public String getEditText() {
        // Returns the empty string instead of null when the header is not bound yet or holds no
        // text.
        return mEditText != null && mEditText.getText() != null? mEditText.getText().toString() : "";
    }

    /**
     * The host calls this after it changes its menu, so that the next text change compares against
     * the real menu state.
     */
    public void setIsActionDoneShown(boolean iShown)
    {
        isActionDoneShown = iShown;
    }

    @Override
    public int getItemCount() {
        return mCoupons.size() + 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The header is always first and the plus row always last; with 2 coupons the types by
        // position are 3, 1, 1, 2.
        if(position == 0)
        {
            return 3;
        } else if (position == mCoupons.size() + 1) {
            return 2;
        } else {
            return 1;
        }
    }

    protected static class CouponViewHolder extends RecyclerView.ViewHolder {
        public TextView couponAmount;
        public TextView couponUsageDescription;
        public TextView creditLeftTitle;
        public TextView creditLeftAmount;

        public TextView expirationTitle;
        public TextView expirationDate;

        public TextView couponInfo;

        public Button couponButton;
        public View expirationLayout;

        public CouponViewHolder(View itemView) {
            super(itemView);
            couponAmount = (TextView) itemView.findViewById(R.id.lbl_coupon_total_amount);
            couponUsageDescription = (TextView) itemView.findViewById(R.id.lbl_coupon_usage_description);
            creditLeftTitle = (TextView) itemView.findViewById(R.id.lbl_credit_left_title);
            creditLeftAmount = (TextView) itemView.findViewById(R.id.lbl_credit_left_value);
            expirationTitle = (TextView) itemView.findViewById(R.id.lbl_expiration_title);
            expirationDate = (TextView) itemView.findViewById(R.id.lbl_expiration_value);
            couponInfo = (TextView) itemView.findViewById(R.id.lbl_coupon_info);
            couponButton = (Button) itemView.findViewById(R.id.btn_coupon);
            expirationLayout = itemView.findViewById(R.id.layout_expiration);
        }
    }

    protected static class PlusViewHolder extends RecyclerView.ViewHolder {
        public TextView actionText;

        public PlusViewHolder(View itemView) {
            super(itemView);
            actionText = (TextView) itemView.findViewById(R.id.txt_action);
        }
    }

    protected static class TextHeaderViewHolder extends RecyclerView.ViewHolder
    {
        public EditText txt_post;
        /**
         * Holds the watcher attached during the last bind so the next bind of this holder can
         * remove it.
         */
        public TextWatcher watcher;
        public TextHeaderViewHolder(View itemView)
        {
            super(itemView);
            txt_post = (EditText) itemView.findViewById(R.id.txt_coupon);
        }
    }

    /**
     * Callbacks to the host screen; coupon clicks pass the Coupon taken from the adapter list, and
     * the remaining methods carry no data.
     */
    public interface ICouponClickListener {
        public void onCouponClicked(Coupon coupon);
        public void onPlusClicked();
        public void onAddCardClicked(Coupon coupon);
        public void onPerformSend();
        public void invalidateOptionMenu();
        public void onHideKeyboard();
    }
}
