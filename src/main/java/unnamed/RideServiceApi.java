/*
 * Declares the calls a bound client can make on the legacy ride service: reading and setting the
 * current ride and its state, notifications and ride updates, commands, joining a ride, notifier
 * setup, pickup areas and ratings. Every ride and pickup area here is of the legacy model.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;

import java.util.List;

/**
 * What the legacy ride service (com.veldevia.android.legacy.core.RideService) offers its clients through its
 * binder.
 */
public interface RideServiceApi {

    int getCurrentRideId();

    void reloadRide();

    void stopNotifications();

    void startNotifications();

    void resumeRide();

    String getRideStateName();

    void forceSendStateChangeBroadcast();

    Ride getCurrentRide();

    boolean hasActiveRide();

    void setRideState(int state);

    void setCurrentRide(Ride ride);

    boolean isInBackground();

    void updateRideSubscription(boolean pendingUpdate);

    void updateStateMachine(Ride ride);

    void onCommand(int cmd, Bundle data);

    void setForceStateChanged(boolean forceStateChanged);

    void joinRide(int rideId, int orderType, String polUrl);

    /**
     * The notifier's on/off flag, its server host and port, and the username and password for it
     * arrive together in this one call.
     */
    void initNotifier(boolean enabled, int port, String host, String username, String password);

    void onPickupAreaUpdated(MandatoryPickupArea area);

    void requestRating(Ride ride, int rating, List<Integer> reasonIds, String comment, String language,
                       int orderType, Context context);
}
