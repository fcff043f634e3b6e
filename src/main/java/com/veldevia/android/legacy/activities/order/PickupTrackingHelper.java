package com.veldevia.android.legacy.activities.order;

import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.lines.Line;

import unnamed.AnalyticsTracker;

/**
 * The legacy pickup screen's pickup tracking (the presenter's getTrackingHelper()): reports the pickup's state, the
 * screen mode it is in and what it stands on (the picked line, else the pickup address), as the "pickup_event".
 */
public class PickupTrackingHelper {

    private final PickupAddressPresenter presenter;

    public PickupTrackingHelper(PickupAddressPresenter presenter) {
        this.presenter = presenter;
    }

    public void trackPickupState(PickupAddressPresenter.UiMode mode, Geocode pickup, Line line) {
        String label;
        if (line != null) {
            label = "line:" + line.getName();
        } else if (pickup != null) {
            label = pickup.hasFullAddress() ? "address" : "partial_address";
        } else {
            label = "none";
        }
        Object rideId = presenter.getCurrentRide() != null ? presenter.getCurrentRide().getId() : null;
        AnalyticsTracker.getInstance().trackPickupEvent(PickupAddressPresenter.UiMode.toMixpanelString(mode), rideId, label);
    }
}
