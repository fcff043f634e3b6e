/*
 * Declares the old ride service's own calls on top of IRideService. RideServiceClient binds to the
 * service and takes it as this type from RideService.LocalBinder. It then calls
 * onCreateRideButtonClicked and onCancelRideButtonClicked, which are not declared here and so come
 * from IRideService. Rides here are of the old model, not the legacy one that RideServiceApi uses.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.veldevia.android.core.IRideService;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.pickuparea.MandatoryPickupArea;

import java.util.List;

/**
 * What the old ride service (com.veldevia.android.core.RideService) offers its clients through its binder:
 * IRideService, which they hold it as, and the service's own calls.
 */
public interface RideServiceInterface extends IRideService {

    boolean isRideAssigned();

    void setRideAssigned(boolean rideAssigned);

    boolean hasCurrentRide();

    String getCurrentRideState();

    void setCurrentRide(Ride ride);

    void updateRideAssigned(boolean rideAssigned);

    void forceStateChangeBroadcast();

    void handleCommand(int event, Bundle data);

    void replaceRide(Ride ride);

    void refreshState();

    void refreshRideFromSettings();

    void setPickupArea(MandatoryPickupArea area);

    /**
     * Takes the same values in the same order as RideServiceApi.requestRating, with mode in the
     * place of the order type.
     */
    void scheduleRating(Ride ride, int rating, List<Integer> reasons, String comment, String language, int mode,
                        Context context);

    void updateRideStatus(int status);

    void startUpdates(int interval);

    void startRideUpdates();

    void stopRideUpdates();

    void joinRide(int rideId, int type, String pollingUrl);

    void saveRide(Ride ride);

    void saveRideLocally(Ride ride);

    void onRideCanceled();

    void onRideCompleted(Ride completedRide);

    boolean isInBackground();

    void setForceStateChanged(boolean forceStateChanged);
}
