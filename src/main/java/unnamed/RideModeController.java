package unnamed;

import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;

/**
 * Keeps the legacy ride screen's mode (1 looking, 2 busy, 3 on the way, 4 arriving, 5 arrived, 6 on
 * board, 8 drop-off) and tells the listener the ride's state with its fixed-price flag on each change.
 */
public class RideModeController {

    public interface Listener {
        void onRideInfoChanged(int state, boolean isFixPrice);
    }

    private final Listener listener;
    private final Ride ride;
    private int mode;

    public RideModeController(Listener listener, Settings settings, AppConfig config, Ride ride) {
        this.listener = listener;
        this.ride = ride;
    }

    public void setMode(int mode) {
        this.mode = mode;
        listener.onRideInfoChanged(mode, ride != null && ride.hasFixedPrice());
    }
}
