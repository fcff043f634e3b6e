package unnamed;

import com.veldevia.android.legacy.model.Currency;

/**
 * The surge price popup as FixPricePresenter drives it: the charge, the rush-hour, discount and
 * next-status texts, the loyalty image, the two buttons (the negative one optionally with the meter
 * fee), and the outcome of the popup (confirm, cancel, dismiss or close).
 */
public interface FixPriceView {

    void showCharge(String charge, Currency currency);

    void setChargeVisible(boolean visible);

    void showNegativeButtonWithFee(String text, String meterFee);

    void showNegativeButton(String text);

    void setNegativeButtonVisible(boolean visible);

    void setMeterFeeVisible(boolean visible);

    void setPositiveButtonText(String text);

    String getDefaultPositiveButtonText();

    void showLoyaltyImage(String imageUrl);

    void showDiscountText(String text);

    void setDiscountTextVisible(boolean visible);

    void showRushHourTextWithPrice(String text, String price);

    void showRushHourText(String text);

    void setRushHourTextVisible(boolean visible);

    void setCommentsVisible(boolean visible);

    void showNextStatusText(String text);

    void setNextStatusTextVisible(boolean visible);

    void confirmPrice();

    void cancelPrice();

    void dismissPrice();

    void close();
}
