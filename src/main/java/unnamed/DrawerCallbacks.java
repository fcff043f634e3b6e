package unnamed;

/** What the legacy ride drawer asks of its screen. */
public interface DrawerCallbacks {

    void onScrubChanged(boolean isScrub, String reason);

    void onSearchCancelled();

    void onPopupDetailsRequested();

    void onPricePopupRequested();
}
