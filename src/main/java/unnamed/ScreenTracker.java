package unnamed;

import android.app.Activity;

/**
 * Screen views of the old generation's screens (the old pickup screen's registerAnalytics, on each
 * resume). GUESS: tracking a screen sends a screen view named by its activity to the analytics log.
 */
public final class ScreenTracker {

    private static ScreenTracker instance;

    private ScreenTracker() {
    }

    public static synchronized ScreenTracker getInstance() {
        if (instance == null) {
            instance = new ScreenTracker();
        }
        return instance;
    }

    /** Starts tracking the screen the activity shows: a screen view is sent for it. */
    public void startTracking(Activity activity) {
        AnalyticsTracker.getInstance().sendScreenView(activity.getClass().getSimpleName());
    }
}
