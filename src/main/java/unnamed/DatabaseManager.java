package unnamed;

import com.veldevia.android.persistent.PersistentStorage;

import java.sql.SQLException;

/**
 * The app's local database as a whole: clearing it removes what the signed-in user left there
 * (recent locations, business references and the favorites synced with the server), through
 * PersistentStorage, which owns the tables.
 */
public final class DatabaseManager {

    private static final DatabaseManager INSTANCE = new DatabaseManager();

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public void clearDatabase() throws SQLException {
        PersistentStorage storage = PersistentStorage.getInstance();
        storage.deleteLocations();
        storage.deleteReferences();
        storage.deleteSyncedFavorites();
    }
}
