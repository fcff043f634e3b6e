package com.veldevia.android.legacy.activities.rideshistory;

import com.veldevia.android.legacy.model.Ride;

/**
 * The rides history list's row events (RidesHistoryPresenter listens to them); the list's adapter
 * itself is not in this tree.
 */
public final class RidesHistoryAdapter {

    public interface RideActionListener {

        void onRideClick(Ride ride);

        void onRideLongClick(Ride ride);

        void onRepeatRide(Ride ride);

        void onReturnRide(Ride ride);
    }

    private RidesHistoryAdapter() {
    }
}
