package unnamed;

import com.veldevia.android.legacy.model.Currency;

/**
 * The surge-price popup (SurgePriceFragmentDialog): its own parts (price, info line and button,
 * current and next discount, loyalty image) and the buttons of its base dialog. The fixed-price
 * presenter (FixPricePresenter) drives it as a FixPriceView; each of those calls lands on the part
 * of this popup that shows the same thing.
 */
public interface SurgePriceView extends FixPriceView {

    void setPriceText(String text, String currency);

    void setPriceVisible(boolean show);

    void setInfoVisible(boolean show);

    void setInfoButtonVisible(boolean show);

    void setCurrentDiscountVisible(boolean show);

    void setNextDiscountVisible(boolean show);

    void setLoyaltyImage(String url);

    void setInfoText(String text);

    void setInfoStyledText(String text, String currency);

    void setCurrentDiscountHtml(String html);

    void setNextDiscountHtml(String html);

    // The base price dialog's buttons (BasePriceFragmentDialog).

    void setYesText(String text);

    void setNoText(String text);

    void setNoStyledText(String text, String currency);

    void setNoVisible(boolean show);

    String getOkText();

    void notifyYes();

    void notifyNo();

    void notifyDismiss();

    void dismissDialog();

    @Override
    default void showCharge(String charge, Currency currency) {
        setPriceText(charge, currency != null && currency.getSymbol() != null ? currency.getSymbol() : "");
        setPriceVisible(true);
    }

    @Override
    default void setChargeVisible(boolean visible) {
        setPriceVisible(visible);
    }

    /** The fee is shown inside the negative button, its currency part styled. */
    @Override
    default void showNegativeButtonWithFee(String text, String meterFee) {
        setNoStyledText(text, meterFee != null ? meterFee : "");
        setNoVisible(true);
    }

    @Override
    default void showNegativeButton(String text) {
        setNoText(text);
        setNoVisible(true);
    }

    @Override
    default void setNegativeButtonVisible(boolean visible) {
        setNoVisible(visible);
    }

    /** The popup has no fee view of its own (the fee is part of the negative button). */
    @Override
    default void setMeterFeeVisible(boolean visible) {
    }

    @Override
    default void setPositiveButtonText(String text) {
        setYesText(text);
    }

    @Override
    default String getDefaultPositiveButtonText() {
        return getOkText();
    }

    @Override
    default void showLoyaltyImage(String imageUrl) {
        setLoyaltyImage(imageUrl);
    }

    @Override
    default void showDiscountText(String text) {
        setCurrentDiscountHtml(text);
        setCurrentDiscountVisible(true);
    }

    @Override
    default void setDiscountTextVisible(boolean visible) {
        setCurrentDiscountVisible(visible);
    }

    @Override
    default void showRushHourTextWithPrice(String text, String price) {
        setInfoStyledText(text, price);
        setInfoVisible(true);
    }

    @Override
    default void showRushHourText(String text) {
        setInfoText(text);
        setInfoVisible(true);
    }

    @Override
    default void setRushHourTextVisible(boolean visible) {
        setInfoVisible(visible);
    }

    /** The popup has no comments view. */
    @Override
    default void setCommentsVisible(boolean visible) {
    }

    @Override
    default void showNextStatusText(String text) {
        setNextDiscountHtml(text);
        setNextDiscountVisible(true);
    }

    @Override
    default void setNextStatusTextVisible(boolean visible) {
        setNextDiscountVisible(visible);
    }

    @Override
    default void confirmPrice() {
        notifyYes();
    }

    @Override
    default void cancelPrice() {
        notifyNo();
    }

    @Override
    default void dismissPrice() {
        notifyDismiss();
    }

    @Override
    default void close() {
        dismissDialog();
    }
}
