package unnamed;

import com.veldevia.android.legacy.GettApplication;

import android.app.NotificationManager;
import android.content.Context;


/**
 * The app's push notifications in the status bar.
 */
public final class PushManager {

    private PushManager() {
    }

    /**
     * Removes the app's notifications still waiting in the status bar; called once the app opens
     * and takes over what they announced.
     */
    public static void clearPendingPush() {
        Context context = GettApplication.getContext();
        NotificationManager notificationManager = context != null
                ? (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE) : null;
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /** Removes the app's shown notification with that id. */
    public static void cancelNotification(int id) {
        android.app.NotificationManager manager = (android.app.NotificationManager)
                GettApplication.getContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /** Forgets the registered push token, so that a new one is asked for and sent. */
    public static void clearToken() {
        com.veldevia.android.legacy.settings.ApplicationSettings.getInstance().setFirebaseMessagingToken(null, true);
    }
}
