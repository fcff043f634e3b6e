package unnamed;

import android.app.Activity;

/**
 * Helpers the legacy screens use. Screen size and installed apps: see AppHelper.
 */
public final class ExperimentUtils {

    private ExperimentUtils() {
    }

    /** Hides the soft keyboard of the activity. */
    public static void hideKeyboard(Activity activity) {
        ActivityNavigator.hideKeyboard(activity);
    }
}
