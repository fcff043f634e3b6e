package unnamed;

import com.veldevia.android.legacy.model.Ride;

/**
 * What the legacy ride state machine (com.veldevia.android.legacy.core.RideStateMachine) asks of the service
 * that keeps its ride up to date: legacy core.RideService, which passes itself.
 */
public interface RideStateListener {

    /** Whether a state change waits to be broadcast (the state machine then only marks it pending). */
    boolean hasPendingUpdate();

    void setPendingUpdate(boolean pendingUpdate);

    /** The ride the machine holds now: kept and cached. */
    void saveAndApplyRide(Ride ride);

    /** A ride was created: it is kept. */
    void saveRide(Ride ride);

    /** The ride has ended. */
    void onRideLoaded(Ride ride);

    void startPolling(int timeout);

    void restartPolling();

    void stopRealtimeUpdates();

    void handleRideCanceled();
}
