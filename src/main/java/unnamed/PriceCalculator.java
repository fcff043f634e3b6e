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

    /**
     * Writes a balance row (as the lines picker's balance row): the amount (its absolute value with
     * at most two decimals without a currency, else priced in it) and the texts around it, those
     * asking to add a card when one is needed, else those telling the balance is used.
     */
    public static void formatBalance(android.content.Context context, boolean needToBeAdded, android.widget.TextView part1,
                                     android.widget.TextView part2, android.widget.TextView amount, double balance, String currency) {
        Settings settings = Settings.getInstance();
        if (android.text.TextUtils.isEmpty(currency)) {
            amount.setText(new java.text.DecimalFormat("#0.##").format(Math.abs(balance)));
        } else {
            amount.setText(FormatUtils.formatWithCurrency(FormatUtils.formatPrice(balance, currency), currency));
        }
        android.content.res.Resources res = context.getResources();
        if (needToBeAdded) {
            part1.setText(res.getString(settings.isRussia() ? com.veldevia.android.R.string.CouponMultiRide_orderScreen_AddCredit_ru
                    : settings.isUnitedKingdom() ? com.veldevia.android.R.string.CouponMultiRide_orderScreen_AddCredit_uk
                    : com.veldevia.android.R.string.CouponMultiRide_orderScreen_AddCredit));
            if (settings.isRussia()) {
                part2.setText(res.getString(com.veldevia.android.R.string.CouponMultiRide_orderScreen_default_ru_part2));
                part2.setVisibility(android.view.View.VISIBLE);
            } else {
                part2.setVisibility(android.view.View.GONE);
            }
        } else {
            part1.setText(res.getString(com.veldevia.android.R.string.CouponMultiRide_orderScreen_use_part1));
            part2.setText(res.getString(settings.isRussia() ? com.veldevia.android.R.string.CouponMultiRide_orderScreen_use_part2_ru
                    : com.veldevia.android.R.string.CouponMultiRide_orderScreen_use_part2));
            part2.setVisibility(android.view.View.VISIBLE);
        }
    }
}
