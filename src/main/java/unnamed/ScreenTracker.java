package unnamed;

import android.app.Activity;

/**
 * Screen views of the old generation's screens (the old pickup screen's registerAnalytics, on each
 * resume). Tracking a screen sends a screen view named by its activity to the analytics log.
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

    /**
     * Tracks a screen that a presenter stands for (the legacy pickup screen's, on each resume): a
     * screen view named by its class is sent, as startTracking does for an activity.
     */
    public static void register(Object screen) {
        AnalyticsTracker.getInstance().sendScreenView(screen.getClass().getSimpleName());
    }
}
