/*
 * Follows each height change of the journey layout. It grows the order content by the new height,
 * reports progress to the presenter, turns the collapse control from 0 to -180 degrees at progress
 * 1, and widens the address margin. It then crossfades the summary with the expanded address views
 * around half progress, and updates or hides the mask. It reads endAddress from the
 * JourneySummaryUpdater that installed it, so the end address view changes only when that snapshot
 * had one.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.view.View;
import android.view.ViewGroup;

import com.veldevia.android.legacy.controls.ExpandableRelativeLayout;

public class SheetExpandProgressListener implements ExpandableRelativeLayout.HeightChangeListener {
    private final JourneySummaryUpdater updater;

    public SheetExpandProgressListener(JourneySummaryUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onHeightChanged(int newHeight, float progressPercentage, boolean isExpanding) {
        // Updating request order screen height
        ViewGroup.LayoutParams orderLayoutParams = updater.mapFragment.orderContentView.getLayoutParams();
        // The new height is added to the content's current measured height, not assigned.
        orderLayoutParams.height = updater.mapFragment.orderContentView.getHeight() + newHeight;
        updater.mapFragment.orderContentView.setLayoutParams(orderLayoutParams);
        updater.mapFragment.presenter.onJourneyExpandProgress(progressPercentage);
        updater.mapFragment.collapseView.setRotation(progressPercentage * -180);


        // Do not grow above the limit
        if (progressPercentage <= 1) {
            // Example: indicatorSpacing 16 at progress 0.5 adds 8, so the margin becomes
            // summaryHeight + 8.
            int padding = (int) (updater.mapFragment.indicatorSpacing * progressPercentage);
            int newPadding = updater.mapFragment.summaryHeight + padding;
            updater.mapFragment.setAddressesTopMargin(newPadding);
        }

        // Select the actual summary content view
        boolean isSummaryVisible = (isExpanding) ? progressPercentage < 0.5 : progressPercentage >= 0.5;
        if (isExpanding && isSummaryVisible) {
            // At progress 0.25 the summary's alpha is 1 - 0.5 = 0.5.
            updater.mapFragment.summaryView.setAlpha(1 - 2 * progressPercentage);
            if (updater.endAddress != null) {
                updater.mapFragment.endExpandView.setAlpha(1 - 2 * progressPercentage);
            }
        } else if (isExpanding && !isSummaryVisible) {
            updater.mapFragment.summaryView.setVisibility(View.GONE);
            updater.mapFragment.startExpandView.setVisibility(View.VISIBLE);
            // At progress 0.75 the alpha is 1.5 - 1 = 0.5.
            updater.mapFragment.startExpandView.setAlpha((2 * progressPercentage) - 1);
            if (updater.endAddress != null) {
                updater.mapFragment.endExpandView.setVisibility(View.VISIBLE);
                updater.mapFragment.endExpandView.setAlpha((2 * progressPercentage) - 1);
            }
        } else if (!isExpanding && isSummaryVisible) {
            updater.mapFragment.startExpandView.setVisibility(View.VISIBLE);
            updater.mapFragment.startExpandView.setAlpha((2 * progressPercentage) - 1);
            if (updater.endAddress != null) {
                updater.mapFragment.endExpandView.setVisibility(View.VISIBLE);
                updater.mapFragment.endExpandView.setAlpha((2 * progressPercentage) - 1);
            }
        } else {
            updater.mapFragment.startExpandView.setVisibility(View.GONE);
            if (updater.endAddress != null) {
                updater.mapFragment.endExpandView.setVisibility(View.GONE);
            }
            updater.mapFragment.summaryView.setVisibility(View.VISIBLE);
            updater.mapFragment.summaryView.setAlpha(1 - 2 * progressPercentage);
        }

        // Only an exact 0 hides the mask; any other value sets its alpha from the progress.
        if (progressPercentage == 0) {
            updater.mapFragment.hideMaskAndResize();
        } else {
            updater.mapFragment.updateMaskAlpha(progressPercentage);
        }
    }
}
