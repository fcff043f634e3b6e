package unnamed;

import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;

/**
 * Keeps the old ride screen's mode (1 looking, 2 busy, 3 on the way, 4 arriving, 5 arrived, 6 in the
 * taxi, 8 on board; the legacy screen's twin is RideModeController) and tells the callback what
 * follows from it: whether the ride may be cancelled now (outside modes 6 and 8, when the ride is
 * cancellable by the rider), that the driver's details are shown (a driver is assigned: modes 3 to
 * 8), and the ride's ETA (minutes) when the mode changes.
 */
public class RideModeManager {

    public interface Callback {
        void onCancelAvailabilityChanged(boolean isShow);

        void onDriverDetailsShown();

        void onBaseEtaChanged(int baseEta);
    }

    private final Callback callback;
    private final Settings settings;
    private final AppState appState;
    private final Ride ride;
    private int mode;
    private Boolean cancelAvailable;

    public RideModeManager(Callback callback, Settings settings, AppState appState, Ride ride) {
        this.callback = callback;
        this.settings = settings;
        this.appState = appState;
        this.ride = ride;
    }

    public int getMode() {
        return mode;
    }

    public void applyMode(int newMode) {
        if (newMode == mode) {
            return;
        }
        mode = newMode;

        boolean available = mode != 6 && mode != 8 && (ride == null || ride.isCancellableByClient());
        if (cancelAvailable == null || cancelAvailable != available) {
            cancelAvailable = available;
            callback.onCancelAvailabilityChanged(available);
        }
        if (mode >= 3) {
            callback.onDriverDetailsShown();
        }
        if (ride != null) {
            callback.onBaseEtaChanged(ride.getEtaInMinutes());
        }
    }
}
