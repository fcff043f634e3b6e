package unnamed;

import java.util.Map;

/**
 * Handles the data a new install came with (the parameters of the link it was installed from): the install
 * is tracked with them as its source, as the loading screen tracks an install with its referrer.
 */
public class InstallDataHandler {

    private static final String TAG = "InstallDataHandler";

    public void handle(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        Logger.info(TAG, "install data: " + params);
        AnalyticsTracker.getInstance().trackInstall(params.toString());
    }
}
