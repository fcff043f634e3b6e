/*
 * Applies one snapshot of tab values to the pickup fragment when run: the price text, the people
 * count with its icon, and the payment text, colour, icon and outstanding-balance marker. Each tab
 * gets a fresh click listener holding this updater, which routes clicks to the presenter; the
 * payment listener also reads primaryAction from here.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.gettdesign.util.UtilsKt;

public class TabsUpdater implements Runnable {
    public final MapLinesPickerFragment mapFragment;
    public final String priceInfo;
    public final int peopleCount;
    public final int peopleIconRes;
    public final String paymentText;
    public final int paymentColorRes;
    public final Drawable paymentIcon;
    public final boolean balanceVisible;
    /**
     * Decides whether a payment tab click calls onPaymentPrimaryAction or onPaymentTabClicked.
     */
    public final boolean primaryAction;

    public TabsUpdater(
            MapLinesPickerFragment mapFragment,
            String priceInfo,
            int peopleCount,
            int peopleIconRes,
            String paymentText,
            int paymentColorRes,
            Drawable paymentIcon,
            boolean balanceVisible,
            boolean primaryAction) {
        this.mapFragment = mapFragment;
        this.priceInfo = priceInfo;
        this.peopleCount = peopleCount;
        this.peopleIconRes = peopleIconRes;
        this.paymentText = paymentText;
        this.paymentColorRes = paymentColorRes;
        this.paymentIcon = paymentIcon;
        this.balanceVisible = balanceVisible;
        this.primaryAction = primaryAction;
    }

    @Override
    public void run() {
        // Setting line price info
        if (priceInfo != null) {
            mapFragment.getView().findViewById(R.id.price_tab).setVisibility(View.VISIBLE);
            ((TextView) mapFragment.getView().findViewById(R.id.txt_tab_line_price_info)).setText(priceInfo);
            mapFragment.getView().findViewById(R.id.price_tab).setOnClickListener(new PriceTabClickListener(this));
        } else {
            mapFragment.getView().findViewById(R.id.price_tab).setVisibility(View.GONE);
        }

        // requireContext, used for the icon and colour below, throws an IllegalStateException if
        // the fragment is not attached.
        TextView numPeopleView = (TextView) mapFragment.getView().findViewById(R.id.txt_tab_line_people);
        numPeopleView.setText(String.valueOf(peopleCount));
        // The icon goes on the left of the count text, sized to its intrinsic bounds.
        numPeopleView.setCompoundDrawablesWithIntrinsicBounds(UtilsKt.gettDrawable(mapFragment.requireContext(), peopleIconRes), null, null, null);
        mapFragment.getView().findViewById(R.id.num_people_tab).setOnClickListener(new PeopleTabClickListener(this));

        // Setting payment info
        ((TextView) mapFragment.getView().findViewById(R.id.txt_tab_line_payment)).setText(paymentText);
        ((TextView) mapFragment.getView().findViewById(R.id.txt_tab_line_payment)).setTextColor(UtilsKt.gettColor(mapFragment.requireContext(), paymentColorRes));
        ((ImageView) mapFragment.getView().findViewById(R.id.img_tab_line_payment)).setImageDrawable(paymentIcon);
        mapFragment.getView().findViewById(R.id.img_outstanding_balance).setVisibility(balanceVisible ? View.VISIBLE : View.GONE);
        // A new listener replaces any earlier one on each run, so a click uses the primaryAction
        // of the latest snapshot.
        mapFragment.getView().findViewById(R.id.payment_tab).setOnClickListener(new PaymentTabClickListener(this));
    }
}
