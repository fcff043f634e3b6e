/*
 * Click listener for the payment tab that calls one of two presenter methods depending on the
 * updater's primaryAction flag.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.view.View;

public class PaymentTabClickListener implements View.OnClickListener {
    private final TabsUpdater updater;

    public PaymentTabClickListener(TabsUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(View v) {
        // The flag is fixed when the TabsUpdater is built.
        if (updater.primaryAction) {
            updater.mapFragment.presenter.onPaymentPrimaryAction();
        } else {
            updater.mapFragment.presenter.onPaymentTabClicked();
        }
    }
}
