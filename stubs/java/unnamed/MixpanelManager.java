/*
 * Stand-in for the app's Mixpanel analytics manager (the wrapper around the Mixpanel SDK, which
 * the program never initialises here). It sends nothing; it only keeps which user is identified,
 * which reset() forgets, as the real manager's identity calls do.
 */
package unnamed;

public class MixpanelManager {

    private static MixpanelManager instance;

    private String distinctId;

    public static synchronized MixpanelManager getInstance() {
        if (instance == null) {
            instance = new MixpanelManager();
        }
        return instance;
    }

    /** Forgets the identified user. */
    public synchronized void reset() {
        distinctId = null;
    }

    /** Identifies the current user by its id. */
    public synchronized void identifyUser(Object userId) {
        distinctId = userId != null ? String.valueOf(userId) : null;
    }
}
