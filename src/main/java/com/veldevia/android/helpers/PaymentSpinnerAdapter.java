/*
 * Renders payment choices for a spinner from a prepared list of PaymentTypeHolder items and puts a
 * check mark on the selected position. Each row's label and icon depend on its type code: cash, a
 * new credit card whose icon follows the region in Settings, a stored card shown with a masked
 * number and its own icon, or corporate. setSelectedPosition changes which row gets the check mark
 * but does not redraw by itself.
 */
package com.veldevia.android.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.PaymentTypeHolder;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.StringUtils;

import java.util.ArrayList;

/**
 * 
 * A simple spinner adapter. Gets ready made data at constructor.
 *
 */
public class PaymentSpinnerAdapter extends BaseAdapter {

	private ArrayList<PaymentTypeHolder> paymentElements;
	private LayoutInflater mInflater;
	/**
	 * Index into paymentElements of the row that shows the check mark; a value outside the list
	 * marks no row.
	 */
	private int selectedPosition;
	private Context mContext;
	private Settings mSettings;

	public PaymentSpinnerAdapter(Context context,
			ArrayList<PaymentTypeHolder> payments, Settings settings, int defaultSelection) {
		mInflater = LayoutInflater.from(context);
		this.paymentElements = payments;
		this.mContext = context;
		mSettings = settings;
		this.selectedPosition = defaultSelection;
	}

	@Override
	public int getCount() {
		return paymentElements != null ? paymentElements.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return paymentElements != null ? paymentElements.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.payment_spinner_item,
					parent, false);
			holder = new ViewHolder();
			holder.imgSelected = (ImageView) convertView
					.findViewById(R.id.imgSelected);
			holder.imgType = (ImageView) convertView
					.findViewById(R.id.imgType);
			holder.text = (TextView) convertView
					.findViewById(R.id.contact_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PaymentTypeHolder paymentTypeHolder = paymentElements.get(position);
		// Only type codes 0 to 3 are handled; any other code leaves the recycled row's previous
		// text and icon in place.
		switch (paymentTypeHolder.getType()) {
		case 0: // cash
			holder.text.setText(mContext.getString(R.string._payment_option_cash));
			holder.imgType.setImageResource(R.drawable.payment_settings_cash);
			break;
		case 1: // new credit card
			holder.text.setText(mContext.getString(R.string._payment_option_credit_card));
			// If both region flags were set the Russia icon would win, since it is checked first;
			// with neither set, the default card icon is used.
			if(mSettings.isRussia()) {
				holder.imgType.setImageResource(R.drawable.cc_mir);
			}else if(mSettings.isIsrael()) {
				holder.imgType.setImageResource(R.drawable.cc_isra);
			}else {
				holder.imgType.setImageResource(R.drawable.cc_visa);
			}
			break;
		case 2: // stored credit card
			CreditCard cardInfo = (CreditCard) paymentTypeHolder.getPaymentHolder();
			// The stored number is prefixed with four filled circles, so a card number of "1234"
			// shows as "●●●● 1234"; the same four-circle string is passed as the part
			// applyTextSizeStyle styles with the wallet dimension.
			String ccNumber = "\u25CF\u25CF\u25CF\u25CF " + cardInfo.getCardNumber();
			String ccNumberMask = "\u25CF\u25CF\u25CF\u25CF";
			holder.text.setText(StringUtils.applyTextSizeStyle(mContext, ccNumber, ccNumberMask, R.dimen.wallet_text_ccard_explanation));
			holder.imgType.setImageDrawable(cardInfo.getCardIcon());
			break;
		case 3: // corporate
			holder.text.setText(mContext.getString(R.string._payment_option_corporate));
			holder.imgType.setImageResource(R.drawable.payment_settings_corporate);
			break;
		default:
			break;
		}
		
		// Unselected rows clear the image so a recycled row does not keep a stale check mark.
		if (position == selectedPosition){ 
			holder.imgSelected.setImageResource(R.drawable.ic_check_blue);
		} else
			holder.imgSelected.setImageBitmap(null);
		

		return convertView;
	}

    /**
     * Only stores the index; the check mark moves on the next redraw, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    private static class ViewHolder {
		ImageView imgSelected;
		ImageView imgType;
		TextView text;
	}
}
