package unnamed;

import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.settings.Settings;

/**
 * What the old line picker's presenter reads about paying for an order: the rider's default card and
 * balance as the settings keep them.
 */
public class OrderDataSource {

    public CreditCard getDefaultCard() {
        return Settings.getInstance().getCreditCardManager().getDefaultCard();
    }

    public double getBalance(CarDivision division) {
        return PriceCalculator.calculateBalance(division, Settings.getInstance());
    }
}
