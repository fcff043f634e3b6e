package unnamed;

import androidx.core.app.NotificationManagerCompat;

import com.veldevia.android.legacy.GettApplication;

/**
 * The ride reminders that the old ride service shows under fixed notification ids.
 */
public class NotificationScheduler {

    private static final NotificationScheduler INSTANCE = new NotificationScheduler();

    public static NotificationScheduler getInstance() {
        return INSTANCE;
    }

    /** Removes the notification with this id, if it is shown. */
    public void cancel(int id) {
        NotificationManagerCompat.from(GettApplication.getContext()).cancel(id);
    }
}
