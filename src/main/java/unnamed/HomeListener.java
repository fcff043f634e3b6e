package unnamed;

import com.veldevia.android.legacy.model.RemoteNotification;

/** What the app asks of the screen shown: is it a map or a ride screen; a remote notification came. */
public interface HomeListener {

    boolean isMapScreen();

    boolean isRideScreen();

    void onRemoteNotification(RemoteNotification remoteNotification);
}
