package unnamed;

/**
 * The signed-in user's session values that the legacy push-token job sends: the notification
 * preference is the one the device profile keeps (as the session request sends it).
 */
public class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public int getUserPreferences() {
        return AppProfile.getInstance().getNotificationsPreferences();
    }
}
