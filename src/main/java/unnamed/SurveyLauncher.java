package unnamed;

import android.app.Activity;

/**
 * Opens the survey of a ride's promotion (PromoConfig action type 2). No promotion reaches this tree
 * (AppConfig keeps none), so there is no survey to open.
 */
public final class SurveyLauncher {

    private SurveyLauncher() {
    }

    public static void launch(Activity activity) {
        if (AppConfig.getInstance().getConfig(PromoConfig.class) == null) {
            Logger.debug("SurveyLauncher", "no promotion, no survey");
        }
    }
}
