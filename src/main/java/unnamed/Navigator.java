package unnamed;

import android.app.Activity;

/**
 * Screens of the old generation report the screen they show by its int id (the old pickup screen's
 * trackScreen). Nothing in the tree navigates by these ids, so opening a screen records it in
 * the analytics log, which is what its one caller (trackScreen) asks for.
 */
public final class Navigator {

    private static Navigator instance;

    private Navigator() {
    }

    public static synchronized Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /** Records that the activity opened the screen with the given id. */
    public void openScreen(Activity activity, int screen) {
        AnalyticsTracker.getInstance().trackScreen(activity.getClass().getSimpleName() + ":" + screen);
    }
}
