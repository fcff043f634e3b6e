package unnamed;

import android.app.Activity;

import com.veldevia.android.redesign.services.LocationService;

/**
 * What a legacy screen does once its location permission is granted: it starts the location
 * service, as BaseActivity does when the permission is granted.
 */
public final class ActivityUtils {

    public static final ActivityUtils INSTANCE = new ActivityUtils();

    /** The same helper under the name the legacy payment settings screen uses for its prompt. */
    public static final ActivityUtils promptHelper = INSTANCE;

    private ActivityUtils() {
    }

    /** The pending payment prompt: the outstanding balance screen. */
    public void showPrompt(com.veldevia.android.legacy.activities.LegacyBaseMapActivity activity, android.os.Bundle extras) {
        activity.openOutstandingBalance();
    }

    public void handlePermissionsGranted(Activity activity) {
        activity.startService(LocationService.Companion.createIntent(activity));
    }

    /** Sets the helper up for a screen: it keeps nothing per screen, so there is nothing to do. */
    public void init() {
    }
}
