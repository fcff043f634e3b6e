/*
 * Shows a popup about an unpaid debt that is read from the fragment arguments. onCreate sets a
 * titleless style and onCreateView inflates the layout. Once the view exists, onActivityCreated
 * passes the arguments to bindDebt, which fills every view. bindDebt picks one of two content
 * variants depending on whether the debt carries a message. It hands the address, pickup-time and
 * arrival-time rows to three helper setters. The close button only dismisses the dialog.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.Debt;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;

import java.text.DecimalFormat;

import unnamed.GeoUtils;
import unnamed.TimeUtils;

public class OutstandingBalanceFragmentDialog extends DialogFragment {

    /**
     * Public no-argument constructor lets the fragment framework recreate the dialog; data arrives
     * only through the arguments bundle.
     */
    public OutstandingBalanceFragmentDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.outstanding_balance_fragment_dialog, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);
        Bundle bundle = getArguments();
        // bindDebt runs here rather than in onCreateView because it finds every view through
        // getView(), which is only set after onCreateView has returned.
        bindDebt(bundle);
    }

    /**
     * Expects a Debt under "PARAM_DEBT"; the price, card label, card icon and close listener are
     * set in both branches, while the branch decides whether the order id and trip sections are
     * visible.
     */
    public final void bindDebt(Bundle bundle) {
        Debt debt = (Debt) bundle.getSerializable("PARAM_DEBT");
        // Without a message the ride details of the unpaid order are shown
        if (TextUtils.isEmpty(debt.getMessage())) {
            ((TextView) getView().findViewById(R.id.lbl_explanation)).setText(getString(R.string.OutstandingBalance_Subtitle, "\u25cf\u25cf\u25cf\u25cf \u2000" + debt.getCard().getLastDigits()));
            ((TextView) getView().findViewById(R.id.lbl_order_id)).setText(getString(R.string.OutstandingBalance_OrderIdPrefix, debt.getRide().getId()));
            // Each address falls back to the "unknown destination" string when its geocode is
            // null, so a ride without a destination still renders.
            setGeocodeText(((TextView) getView().findViewById(R.id.lbl_start)), debt.getRide().getPickup());
            setGeocodeText(((TextView) getView().findViewById(R.id.lbl_finish)), debt.getRide().getDestination());
            setRideTimeText((TextView) getView().findViewById(R.id.lbl_pickup_time), debt.getRide());
            // The arrival row hides itself when the ride has no arrival time.
            setOptionalRideText((TextView) getView().findViewById(R.id.lbl_destination_time), debt.getRide());
            getView().findViewById(R.id.layout_order_id).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layout_order_trip).setVisibility(View.VISIBLE);
        } else {
            ((TextView) getView().findViewById(R.id.lbl_explanation)).setText(getString(R.string.OutstandingBalance_Dialog_msg, "\u25cf\u25cf\u25cf\u25cf " + debt.getCard().getLastDigits()));
            // With a message, the order id and trip sections are hidden, leaving only the
            // explanation, price and card.
            getView().findViewById(R.id.layout_order_id).setVisibility(View.GONE);
            getView().findViewById(R.id.layout_order_trip).setVisibility(View.GONE);
        }

        ((TextView) getView().findViewById(R.id.lbl_outstanding_price)).setText("(" + GeoUtils.formatPrice(debt.getAmount(), Settings.getInstance().getCurrency(), new DecimalFormat("#0.##")) + ")");
        ((TextView) getView().findViewById(R.id.lbl_card)).setText(GeoUtils.applyPrefixSize(getContext(), "\u25cf\u25cf\u25cf\u25cf \u2000" + debt.getCard().getLastDigits(), "\u25cf\u25cf\u25cf\u25cf", R.dimen.guid_dim_1));
        ((ImageView) getView().findViewById(R.id.img_card)).setImageDrawable(debt.getCard().getIcon());
        // Closing reports nothing to any listener; it only dismisses.
        getView().findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OutstandingBalanceFragmentDialog.this.dismiss();
            }
        });
    }

    /**
     * Uses GONE rather than INVISIBLE so that a missing arrival time leaves no empty row in the
     * layout.
     */
    public final void setOptionalRideText(TextView rideText, Ride ride) {
        if (ride.getArrivalTime() != null) {
            rideText.setVisibility(View.VISIBLE);
            rideText.setText(TimeUtils.formatTime(ride.getArrivalTime()));
        } else {
            rideText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the first row, a space, then the second row, or the full address when the second row
     * is empty. For example, first row "12 Main St", empty second row and full address "12 Main
     * St, Springfield" give "12 Main St 12 Main St, Springfield".
     */
    public final void setGeocodeText(TextView textView, Geocode geocode) {
        if (geocode != null) {
            String title, address;
            title = geocode.getSecondRow();
            if (TextUtils.isEmpty(title)) {
                address = geocode.getFullAddress();
            } else {
                address = title;
            }
            textView.setText(geocode.getFirstRow() + " " + address);
        } else {
            textView.setText(getContext().getString(R.string.RideHistory_unknown_destination));
        }
    }

    public final void setRideTimeText(TextView timeTextView, Ride ride) {
        // The status is compared case-insensitively, so "CANCELLED" or "cancelled" also append the
        // cancellation label after the pickup time.
        if ("Cancelled".equalsIgnoreCase(ride.getStatus())) {
            String text = getContext().getResources()
                    .getString(R.string.cancellation_reason_past_ride_cancelled);

            timeTextView.setText(TimeUtils.formatTime(ride.getPickupTime()) + " " + text);
        } else {
            timeTextView.setText(TimeUtils.formatTime(ride.getPickupTime()));
        }
    }
}
