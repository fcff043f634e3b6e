package com.veldevia.android.legacy.fragments.pickup;

import android.view.View;

public class PaymentTabClickListener implements View.OnClickListener {
    private final TabsUpdater updater;

    public PaymentTabClickListener(TabsUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(View v) {
        // primaryAction, fixed when the tab updater was built, decides which presenter call a tap
        // makes.
        if (updater.primaryAction) {
            MapLinesPickerFragment.getPresenter(updater.mapFragment).onPaymentPrimaryAction();
        } else {
            MapLinesPickerFragment.getPresenter(updater.mapFragment).onPaymentTabClicked();
        }
    }
}
