package unnamed;

import android.app.Activity;

/**
 * Helpers the legacy screens use. Screen size and installed apps: see AppHelper.
 */
public final class ExperimentUtils {

    private ExperimentUtils() {
    }

    /** A file of the app's cache folder. */
    public static java.io.File getFile(android.content.Context context, String name) {
        return new java.io.File(context.getCacheDir(), name);
    }

    /** Reports that the user saw the screen of an experiment (the activity showing it) to analytics. */
    public static void trackExposure(Activity activity) {
        AnalyticsTracker.getInstance().trackEvent("experiment_exposure",
                activity != null ? activity.getClass().getSimpleName() : null);
    }

    /**
     * Whether the expanded order confirmation experiment is on for this user. No experiment carries
     * it, so it reads false.
     */
    public static boolean isExpandedConfirmationEnabled() {
        return false;
    }

    /** Hides the soft keyboard of the activity. */
    public static void hideKeyboard(Activity activity) {
        ActivityNavigator.hideKeyboard(activity);
    }

    /** Puts the text on the clipboard. */
    public static void copyToClipboard(android.content.Context context, String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText(text, text));
    }

    /** The invitee screen opened with no invitation waiting: its screen closes. */
    public static void onMissingInvitation(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /** The base context in the app's language, as NetworkUtils.wrapContext gives it. */
    public static android.content.Context wrapContext(android.content.Context base) {
        return NetworkUtils.wrapContext(base);
    }

    /**
     * Tells the driver the rider is coming ("I will be there"); the bundle holds the phone and the
     * ride id. No call of this tree's server API carries it, so nothing is sent and the callback is
     * not called.
     */
    public static void execute(PopupCallback callback, android.os.Bundle bundle) {
        Logger.debug("ExperimentUtils", "no call for the rider's arrival on ride " + bundle.getLong("rideId"));
    }

    /** Keeps the rider's in-ride preferences, as the in-ride settings dialog does (AppHolder). */
    public static void execute(DriverSettingsRequest request, android.os.Bundle bundle) {
        AppHolder.getInstance().saveRideSettings(request.settings);
    }
}
