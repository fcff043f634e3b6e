package unnamed;

/**
 * A screen that shows the fixed price's more-info sheet: told when the user confirms the sheet.
 */
public interface FixPriceListener extends MoreInfoCallback {
    void onFixPriceDismissed();

    @Override
    default void onConfirmed() {
        onFixPriceDismissed();
    }
}
