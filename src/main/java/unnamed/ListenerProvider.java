package unnamed;

/**
 * Implemented by a screen that hosts fragments: gives them its active listener in onAttach. The
 * fragments ask for it under several names; all of them give the same listener.
 */
public interface ListenerProvider {

    /** The host's active listener, or null when it has none. */
    FavoriteListHost getListener();

    default FavoriteListHost getActiveListener() {
        return getListener();
    }

    default FavoriteListHost getFragmentListener() {
        return getListener();
    }

    default FavoriteListHost getListenerHost() {
        return getListener();
    }

    default FavoriteListHost getHost() {
        return getListener();
    }

    default FavoriteListHost getFavoriteListHost() {
        return getListener();
    }
}
