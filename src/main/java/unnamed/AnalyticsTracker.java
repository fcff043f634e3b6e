package unnamed;

/**
 * Stand-in for the outside analytics event service: every event is written to the log.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    private void track(String event, String details) {
        Logger.info("AnalyticsTracker", details == null ? event : event + " " + details);
    }

    public void trackAppLaunch(boolean validSignature, boolean firstOpen, boolean hasGoogleServices,
                               String deviceId, String connectionType) {
        track("app_launch", "valid_signature=" + validSignature + " first_open=" + firstOpen
                + " google_services=" + hasGoogleServices + " device_id=" + deviceId
                + " connection=" + connectionType);
    }

    public void trackSecuredTouchError(String uid, String message, int messageId) {
        track("secured_touch_error", "uid=" + uid + " message=" + message + " code=" + messageId);
    }

    public void trackEvent(String event, String value) {
        track(event, value);
    }

    public void trackErrorEvent(String error) {
        track("error", error);
    }

    public void trackInstallStarted() {
        track("install_started", null);
    }

    public void trackInstall(String source) {
        track("install", "source=" + source);
    }

    public void trackInstall(String source, boolean firstLaunch) {
        track("install", "source=" + source + " first_launch=" + firstLaunch);
    }

    public void trackSplashShown() {
        track("splash_shown", null);
    }

    public void trackVersionChange() {
        track("version_change", null);
    }

    public void onIllBeRightThereSent() {
        track("ill_be_right_there_sent", null);
    }
}
