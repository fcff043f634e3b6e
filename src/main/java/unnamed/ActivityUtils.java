package unnamed;

import android.app.Activity;

import com.veldevia.android.redesign.services.LocationService;

/**
 * What a legacy screen does once its location permission is granted: it starts the location
 * service, as BaseActivity does when the permission is granted.
 */
public final class ActivityUtils {

    public static final ActivityUtils INSTANCE = new ActivityUtils();

    private ActivityUtils() {
    }

    public void handlePermissionsGranted(Activity activity) {
        activity.startService(LocationService.Companion.createIntent(activity));
    }
}
