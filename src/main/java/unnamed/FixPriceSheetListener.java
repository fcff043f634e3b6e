package unnamed;

/**
 * Told when the fixed price sheet goes away.
 */
public interface FixPriceSheetListener {

    void onSheetDismissed();
}
