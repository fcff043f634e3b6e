package unnamed;

/**
 * A screen that takes part in the user's session (SessionManager): it registers itself and is told when
 * the session ends.
 */
public interface SessionListener {

    void registerSession();

    void onSessionEnd();
}
