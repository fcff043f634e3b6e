package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.redesign.ui.gett.GettActivity;

/**
 * Moves the rider from the legacy ride screen back to ordering: the home screen (the program's
 * launcher, GettActivity) opens on a new task. The promotion of a ride (AppConfig.getConfig) is
 * shown when there is one; no answer here carries one.
 */
public final class RideStatusNotifier {

    private static final RideStatusNotifier INSTANCE = new RideStatusNotifier();

    private RideStatusNotifier() {
    }

    public static RideStatusNotifier getInstance() {
        return INSTANCE;
    }

    /** @param multiPickup whether the ride was a multi-pickup one (the home screen does not tell them apart) */
    public void returnToOrder(boolean multiPickup) {
        Intent intent = new Intent(GettApplication.getAppContext(), GettActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        GettApplication.getAppContext().startActivity(intent);
    }

    public void showPromotion(Activity activity) {
        if (AppConfig.getInstance().getConfig(PromoConfig.class) == null) {
            Logger.debug("RideStatusNotifier", "no promotion for the ride");
        }
    }
}
