package unnamed;

/**
 * Records named user events of the app's screens. The build has no analytics service, so each
 * event is written to the app's log.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    private static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void trackEvent(String event) {
        Logger.info(TAG, event);
    }

    /** The ride's destination search closed: whether a new destination was picked, where the search opened, the address's source. */
    public void trackDestinationChange(boolean changed, Object searchSource, String addressSource) {
        trackEvent("destination_change|changed=" + changed + "|search_source=" + searchSource + "|address_source=" + addressSource);
    }

    public void trackAdminToolsWebViewAppears() {
        trackEvent("admin_tools|webview_appears");
    }

    public void trackWorkCommuteRequestsScreenAppears() {
        trackEvent("work_commute_requests|screen_appears");
    }
}
