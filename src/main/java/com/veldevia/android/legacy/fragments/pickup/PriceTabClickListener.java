/*
 * Click listener for the price tab; each click calls onPriceTabClicked on the presenter of the
 * updater's fragment.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.view.View;

public class PriceTabClickListener implements View.OnClickListener {
    private final TabsUpdater updater;

    public PriceTabClickListener(TabsUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(View v) {
        updater.mapFragment.presenter.onPriceTabClicked();
    }
}
