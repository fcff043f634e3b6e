package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.veldevia.android.legacy.model.Ride;

/**
 * What the legacy ride screen (RideFlowActivity) keeps about the ride it shows: the ride, its mode,
 * the ETA (whose countdown is live data the screen reads back) and the assignment estimate (-1:
 * none). The screen clears it when it goes.
 */
public final class RideEventTracker {

    public static final Companion Companion = new Companion();

    private static RideEventTracker instance;

    public static final class Companion {
        private Companion() {
        }

        public synchronized RideEventTracker getInstance() {
            if (instance == null) {
                instance = new RideEventTracker();
            }
            return instance;
        }
    }

    private final MutableLiveData<Long> etaCountdown = new MutableLiveData<>();
    private Ride ride;
    private int mode;
    private double estimatedAssignment = -1.0D;

    public void setRide(Ride ride) {
        this.ride = ride;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEta(Long eta) {
        etaCountdown.postValue(eta);
    }

    public LiveData<Long> getEtaCountdown() {
        return etaCountdown;
    }

    public void setEstimatedAssignment(double estimatedAssignment) {
        this.estimatedAssignment = estimatedAssignment;
    }

    public void clear() {
        ride = null;
        mode = 0;
        estimatedAssignment = -1.0D;
        etaCountdown.postValue(null);
    }
}
