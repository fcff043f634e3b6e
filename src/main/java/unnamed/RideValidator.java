package unnamed;

import android.content.Context;

import com.veldevia.android.R;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;

/**
 * Checks that a line ride can be paid before it is ordered (old models; BalanceValidator is the legacy
 * twin): a ride paid by credit card needs a card, unless the rider's balance covers the line's price.
 */
public class RideValidator {

    /** The credit card payment type (Enums.PaymentType). */
    private static final int PAYMENT_TYPE_CREDIT_CARD = 4;

    public boolean validate(Ride ride, CreditCard creditCard, Context context, Settings settings) {
        if (ride == null || ride.getPaymentType() != PAYMENT_TYPE_CREDIT_CARD || creditCard != null) {
            return true;
        }
        double price = ride.getLine() != null ? ride.getLine().getPriceValue() : 0;
        return price > 0 && price <= PriceCalculator.calculateBalance(ride.getRideDivision(), settings);
    }

    public String getErrorMessage(Context context) {
        return context.getString(R.string.lines_balance_not_enough);
    }
}
