package unnamed;

import com.veldevia.android.model.Ride;

/**
 * What the old ride state machine (com.veldevia.android.core.RideStateMachine) asks of the service that
 * keeps the current ride up to date: core.RideService, which passes itself.
 */
public interface RideUpdater {

    /** The ride the machine holds now (null: there is no current ride). */
    void setRide(Ride ride);

    /** Whether ride updates (polling or realtime) are running. */
    boolean isUpdating();

    /** Asks for a fresh copy of the ride now (immediately: at once rather than at the next poll). */
    void refresh(boolean immediately);

    void startUpdates();

    void stopUpdates();

    /** Starts the updates again after they were stopped for a call that failed. */
    void resumeUpdates();

    /** The next update in delayMillis. */
    void scheduleUpdate(int delayMillis);

    /** Keeps a ride that was ordered (a scheduled ride goes to the history). */
    void scheduleRide(Ride ride);

    /** The ride has ended: clears it and puts it into the history. */
    void finishRide(Ride ride);
}
