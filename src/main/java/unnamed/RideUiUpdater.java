package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.veldevia.android.model.Ride;
import com.veldevia.android.model.SupplierCancellationSettings;
import com.veldevia.android.model.WaitingTimeResponse;
import com.veldevia.android.settings.Settings;

/**
 * Brings the old ride screen's ride texts up to date on each ride update: the label over the pickup
 * (the ride's waiting time label, when the ride has one) and, while the driver waits at the pickup,
 * the countdown until the driver may cancel (the supplier's cancellation window: from its ping time
 * plus its threshold, both in milliseconds, as DriverCancelWarningPanel counts it), ticked every second.
 */
public class RideUiUpdater {

    public interface Callback {
        void showPickupLabel(boolean show, String text);

        /** @param milis the time left (ms) */
        void onCountdownTick(int milis);

        void onCountdownFinished();
    }

    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long countdownEnd;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = countdownEnd - now();
            if (left > 0) {
                callback.onCountdownTick((int) left);
                handler.postDelayed(this, 1000);
            } else {
                callback.onCountdownFinished();
            }
        }
    };

    public RideUiUpdater(Callback callback) {
        this.callback = callback;
    }

    public void update(Ride ride) {
        if (ride == null) {
            return;
        }
        WaitingTimeResponse waitingTime = ride.getWaitingTimeResponse();
        String label = waitingTime != null ? waitingTime.getMainLabel() : null;
        callback.showPickupLabel(!TextUtils.isEmpty(label), label);

        SupplierCancellationSettings supplier = ride.getSupplierCancellationSettings();
        long end = supplier != null && supplier.getPingAt() > 0 ? supplier.getPingAt() + supplier.getThreshold() : 0;
        if (end != countdownEnd) {
            handler.removeCallbacks(tick);
            countdownEnd = end;
            if (end > 0) {
                handler.post(tick);
            }
        }
    }

    private static long now() {
        return TimeUtils.getCurrentTimeInMs(Settings.getInstance().getServerUtcOffset() * 1000L);
    }
}
