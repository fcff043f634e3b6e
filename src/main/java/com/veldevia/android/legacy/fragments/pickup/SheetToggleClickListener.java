/*
 * Click listener that toggles the journey sheet by calling animateExpansion on the layout held by
 * the updater's fragment.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.view.View;

public class SheetToggleClickListener implements View.OnClickListener {
    private final JourneySummaryUpdater updater;

    public SheetToggleClickListener(JourneySummaryUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(View v) {
        updater.mapFragment.journeyLayout.animateExpansion();
    }
}
