package unnamed;

/**
 * The pickup screen's listener as the legacy marketing page (MarketingFragment) sees it: told
 * when the marketing page has loaded in time and when the user closes it.
 */
public interface LinesListener {

    /** The marketing page finished loading within the session's load timeout. */
    void onMarketingPageLoaded();

    /** The user closed the marketing page. */
    void onMarketingClose();
}
