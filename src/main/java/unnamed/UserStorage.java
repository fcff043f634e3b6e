package unnamed;

import com.veldevia.android.legacy.GettApplication;

import android.content.Context;
import android.content.SharedPreferences;


/**
 * The signed-in user's credentials, kept in the app's private preferences.
 */
public class UserStorage {

    private static final String PREFS_FILE = "user_storage";
    private static final String KEY_AUTH_TOKEN = "auth_token";

    private static UserStorage instance;

    public static synchronized UserStorage getInstance() {
        if (instance == null) {
            instance = new UserStorage();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return GettApplication.getContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored auth token, or null when none is stored
     */
    public String getAuthToken() {
        return prefs().getString(KEY_AUTH_TOKEN, null);
    }

    public void setAuthToken(String authToken) {
        prefs().edit().putString(KEY_AUTH_TOKEN, authToken).apply();
    }

    /**
     * Removes everything stored here.
     */
    public void clear() {
        prefs().edit().clear().apply();
    }
}
