package unnamed;

/**
 * Analytics of the gett-together division picker; events go to AnalyticsTracker.
 */
public final class Tracking {

    private static Tracking instance;

    public static synchronized Tracking getInstance() {
        if (instance == null) {
            instance = new Tracking();
        }
        return instance;
    }

    /** A class was selected in the picker. */
    public void trackSelection() {
        AnalyticsTracker.getInstance().trackEvent("division_picker_selection", null);
    }
}
