package com.veldevia.android.fragments.order;

import com.veldevia.android.model.Ride;

/** Interface which the parent activity must implement in order to handle the selection of a cancellation reason */
public interface ICancellationReason {

    /**
     * Raised when a cancellation reason is selected
     *
     * @param reasonId The ID of the selected cancellation reason
     * @param ride     The ride that has been cancelled
     */
    void onSelectCancelReason(int reasonId, Ride ride);
}
