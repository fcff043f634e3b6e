package unnamed;

import com.veldevia.android.legacy.model.Ride;

/**
 * Told which cancellation reason the user picked for the ride.
 */
public interface CancellationListener {

    /** reasonViewId: the id of the clicked reason view. */
    void onReasonClicked(int reasonViewId, Ride ride);
}
