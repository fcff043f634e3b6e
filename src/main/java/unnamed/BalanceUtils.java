package unnamed;

import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.settings.Settings;

/**
 * The rider's ride balance (credit) that can pay a ride of a class.
 */
public final class BalanceUtils {

    private BalanceUtils() {
    }

    /**
     * The balance of the signed-in user as the old settings keep it (0 when the balance feature is off or
     * no user is kept). It pays private rides only, so a business class gets 0.
     */
    public static double getBalance(CarClass carClass, Settings settings) {
        if (carClass != null && carClass.isBusiness()) {
            return 0;
        }
        com.veldevia.android.settings.Settings oldSettings = com.veldevia.android.settings.Settings.getInstance();
        if (oldSettings == null || !oldSettings.isBalanceFeatureEnabled() || oldSettings.getUser() == null) {
            return 0;
        }
        return oldSettings.getUser().getBalance();
    }
}
