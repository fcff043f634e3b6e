/*
 * Displays one outstanding debt in a dialog. onCreate sets the dialog style, onCreateView inflates
 * the layout, and onViewCreated fills that layout from the Debt in the fragment's arguments. The
 * text chosen depends on whether the debt carries its ride: with a ride the order id and addresses
 * are shown, and without one those rows are hidden. The close button dismisses the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.veldevia.android.R;
import com.veldevia.android.model.Debt;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;

import com.veldevia.android.utils.StringUtils;

/**
 * Shows one unpaid debt (a Debt under "PARAM_DEBT" of the arguments) as the legacy
 * OutstandingBalanceFragmentDialog does for the legacy model: its card, its amount and, when the debt
 * carries its ride, the order and its addresses.
 */
public class OutstandingBalanceDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog is created so that it opens without a title bar and uses the popup
        // theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.outstanding_balance_fragment_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The caller must put a Debt under "PARAM_DEBT" in the arguments, because the lines below
        // read its card and amount directly.
        Debt debt = (Debt) getArguments().getSerializable("PARAM_DEBT");
        // Builds one card label that is used twice: in the explanation string and in the card row,
        // where applyPrefixSize sizes the leading prefix apart from the card number.
        String card = "\u25cf\u25cf\u25cf\u25cf \u2000" + debt.getCreditCard().getCardNumber();
        Ride ride = debt.getRideDetails();
        // A debt with its ride gets the subtitle text, the order id and both addresses. A debt
        // without one gets the dialog message, and the order id and trip rows are hidden.
        if (ride != null) {
            ((TextView) view.findViewById(R.id.lbl_explanation)).setText(getString(R.string.OutstandingBalance_Subtitle, card));
            ((TextView) view.findViewById(R.id.lbl_order_id)).setText(getString(R.string.OutstandingBalance_OrderIdPrefix, ride.getId()));
            ((TextView) view.findViewById(R.id.lbl_start)).setText(ride.getPickupAddress());
            ((TextView) view.findViewById(R.id.lbl_finish)).setText(ride.getDestinationAddress());
        } else {
            ((TextView) view.findViewById(R.id.lbl_explanation)).setText(getString(R.string.OutstandingBalance_Dialog_msg, card));
            view.findViewById(R.id.layout_order_id).setVisibility(View.GONE);
            view.findViewById(R.id.layout_order_trip).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.lbl_outstanding_price)).setText("(" + StringUtils.buildPriceWithCurrency(debt.getAmount(), Settings.getInstance().getCurrency()) + ")");
        ((TextView) view.findViewById(R.id.lbl_card)).setText(GeoUtils.applyPrefixSize(getContext(), card, "\u25cf\u25cf\u25cf\u25cf", R.dimen.guid_dim_1));
        ((ImageView) view.findViewById(R.id.img_card)).setImageDrawable(debt.getCreditCard().getCardIcon());
        // Closing is the dialog's only action, and the dialog holds no result to hand back.
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
