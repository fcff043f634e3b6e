/*
 * Backs a list of saved credit cards followed by one extra "add card" row. Each card row shows the
 * masked number, the icon and a default marker, and in edit mode a delete button that reports
 * clicks to the ICreditCardManipulator given at construction. The card list and the default card
 * id are set through setData and setDefaultCard, and setData and setEditMode refresh the list.
 */
package com.veldevia.android.controls;

import android.content.Context;
import com.veldevia.android.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.model.CreditCard;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.StringUtils;

import java.util.List;

/**
 * Adapter for available CC list.
 */
public class CreditCardsAdapter extends BaseAdapter {
    private int _selectedIndex = -1;
    private boolean _editMode;
    private String defaultCard;

    private LayoutInflater inflater;
    private Context mContext;
    private List<CreditCard> _data;
    private ICreditCardManipulator callback;


    /**
     * Adapter constructor.
     * @param context Context to use.
     * @param listener Listener for interactions.
     * @param editmode Edit mode flag.
     */
    public CreditCardsAdapter(Context context, ICreditCardManipulator listener, boolean editmode) {
        mContext = context;
        callback = listener;
        inflater = LayoutInflater.from(mContext);
        _editMode = editmode;
        // The default card id is read only once, here; later changes reach the rows only through
        // setDefaultCard.
        defaultCard = AppProfile.getInstance().getDefaultCreditCard();
    }

    /**
     * Does not call notifyDataSetChanged, so rows on screen keep the old default marker until they
     * are redrawn.
     */
    public void setDefaultCard(String newCard){
        defaultCard = newCard;
    }

    @Override
    public int getCount() {
        // The extra row is always counted: three cards give 4 rows, with the add row at position
        // 3, and a null list gives only the add row.
        int count = _data != null ? _data.size() : 0;

        return count + 1;
    }

    @Override
    public CreditCard getItem(int i) {
        // Returns null for the trailing add row; with a null list, getCount() - 1 is 0, so the
        // list is never read.
        return i < getCount() - 1 ? _data.get(i) : null;

    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (i < getCount() - 1) {
            if (view == null || view.getId() != R.layout.item_credit_card) {
                view = inflater.inflate(R.layout.item_credit_card, null);
            }
            final CreditCard card = getItem(i);
            boolean isObCard = DisplayUtils.isCardInObList(card);
            // Delete appears only in edit mode and never for corporate cards; the event_space view
            // follows the same rule.
            boolean isDeleteVisible = _editMode && !card.isCorporate();
            // Matched by card id, ignoring case; a null default matches no card.
            boolean isDefaultCard = card.getCardId().equalsIgnoreCase(defaultCard);

            View deleteBtn = view.findViewById(R.id.btn_delete);
            deleteBtn.setVisibility(isDeleteVisible ? View.VISIBLE : View.GONE);
            // Cards that DisplayUtils.isCardInObList reports get a dimmed, disabled delete button,
            // a visible linlay_ob_credit_card panel and orange number text. Both branches set
            // their state so that a reused row does not keep the previous card's look.
            if (isObCard){
                deleteBtn.setAlpha(0.4f);
                deleteBtn.setEnabled(false);
            }
            else {
                deleteBtn.setEnabled(true);
                deleteBtn.setAlpha(1.f);
            }
            // The card travels on the button's tag, and the click handler reads it back from the
            // clicked view to pass to onCardDeleteClick.
            deleteBtn.setTag(card);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onCardDeleteClick((CreditCard) view.getTag());
                }
            });
            view.findViewById(R.id.event_space).setVisibility(isDeleteVisible ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.linlay_ob_credit_card).setVisibility(isObCard ? View.VISIBLE : View.GONE);

            ((ImageView)view.findViewById(R.id.image)).setImageDrawable(card.getCardIcon());

            // Four black circles are put in front of the stored number, and the same prefix is
            // passed to StringUtils.applyTextSizeStyle with textsize_small.
            String value = "\u25CF\u25CF\u25CF\u25CF " + card.getCardNumber();

            TextView tv = ((TextView)view.findViewById(R.id.text));
            tv.setText(StringUtils.applyTextSizeStyle(
                    mContext, value, "\u25CF\u25CF\u25CF\u25CF", R.dimen.textsize_small));
            if (isObCard){
                tv.setTextColor(mContext.getResources().getColor(R.color.generic_orange));
            }
            else{
                tv.setTextColor(mContext.getResources().getColor(R.color.generic_black));
            }

            view.findViewById(R.id.default_credit_card_indicator).setVisibility(isDefaultCard ? View.VISIBLE : View.GONE);
        }
        else {
            if (view == null || view.getId() != R.layout.item_add_credit_card) {
                view = inflater.inflate(R.layout.item_add_credit_card, null);
                // The UK label is applied only when the add row is freshly inflated.
                if (Settings.getInstance().isUnitedKingdom()){
                    ((TextView) view.findViewById(R.id.add_card)).setText(R.string.streethail_add_card_uk);
                }
            }
        }


        return view;
    }

    public List<CreditCard> getData() {
        return _data;
    }

    /**
     * Only the first non-empty list resets the selection; every list, null or empty ones too,
     * triggers notifyDataSetChanged.
     */
    public void setData(List<CreditCard> data) {
        _data = data;
        if (_data != null && _data.size() >= 1 && _selectedIndex == -1) {
            _selectedIndex = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Refreshes only when the mode actually changes.
     */
    public void setEditMode(boolean editMode) {
        if (editMode != _editMode) {
            _editMode = editMode;
            notifyDataSetChanged();
        }
    }
}
