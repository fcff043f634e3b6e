package unnamed;

import com.veldevia.android.model.CarDivision;
import com.veldevia.android.settings.Settings;

/**
 * The rider's balance for a division (old models; BalanceUtils is the legacy twin): the signed-in
 * user's balance, 0 when the balance feature is off, no user is kept or the division is a business one.
 */
public final class PriceCalculator {

    private PriceCalculator() {
    }

    public static double calculateBalance(CarDivision division, Settings settings) {
        if ((division != null && division.isBusiness()) || settings == null || !settings.isBalanceFeatureEnabled() || settings.getUser() == null) {
            return 0;
        }
        return settings.getUser().getBalance();
    }
}
