package unnamed;

/**
 * What the loyalty screen's FAQ sheet asks of the screen: to close it again.
 */
public interface LoyaltyScreenCallbacks {

    void closeBottomSheet();
}
