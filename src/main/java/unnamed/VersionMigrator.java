package unnamed;

import android.text.TextUtils;

/**
 * Brings the stored user data over to a new app version that must not read the old data.
 */
public class VersionMigrator {

    private static VersionMigrator instance;

    public static synchronized VersionMigrator getInstance() {
        if (instance == null) {
            instance = new VersionMigrator();
        }
        return instance;
    }

    /**
     * Drops the stored user data and keeps only the given auth token, so the user stays signed in
     * across the update.
     */
    public void migrate(String authToken) {
        Logger.info("GT/VersionMigrator", "migrate stored user data");
        UserStorage.getInstance().clear();
        if (!TextUtils.isEmpty(authToken)) {
            UserStorage.getInstance().setAuthToken(authToken);
        }
    }
}
