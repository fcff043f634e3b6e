/*
 * One static call turns an id, a display name and an importance level into a NotificationChannel.
 */
package unnamed;

import android.app.NotificationChannel;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Builds the app's notification channels (API 26 and later).
 */
public class NotificationChannelFactory {

    /**
     * Callers must guard for API 26.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel create(String channelId, String channelName, int importance) {
        return new NotificationChannel(channelId, channelName, importance);
    }
}
