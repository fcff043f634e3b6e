package unnamed;

/**
 * The periodic location refreshes of a ride, by kind (the legacy ride service stops kinds 3, 5 and 6 when a
 * ride is no longer current). Nothing in this tree starts such refreshes, so there is nothing to stop.
 */
public class LocationRefreshManager {

    private static final LocationRefreshManager INSTANCE = new LocationRefreshManager();

    public static LocationRefreshManager getInstance() {
        return INSTANCE;
    }

    public void stop(int kind) {
    }
}
