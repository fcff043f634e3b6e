package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldevia.android.settings.Settings;

/**
 * Sets up, once per process, what needs a signed-in user: crash reports are tagged with the
 * user and the server they use. It also keeps the signed-in user's access and refresh tokens.
 */
public class AppInitializer {

    private static AppInitializer instance;

    private boolean initialized;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        Settings settings = Settings.getInstance();
        CrashReporter.setUserPhone(settings.getUserPhone());
        CrashReporter.setCustomKey("Environment", settings.getApiServerUrl());
        Logger.info("GT/AppInitializer", "initialized for the signed-in user");
    }

    private static final String TOKENS_FILE = "auth_tokens";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";

    private static SharedPreferences tokens(Context context) {
        return context.getApplicationContext().getSharedPreferences(TOKENS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The stored access token, or null when none is stored.
     */
    public static String getToken(Context context) {
        return tokens(context).getString(KEY_ACCESS_TOKEN, null);
    }

    /**
     * The stored refresh token, or null when none is stored.
     */
    public static String getRefreshToken(Context context) {
        return tokens(context).getString(KEY_REFRESH_TOKEN, null);
    }

    public static void saveAccessToken(String accessToken, Context context) {
        tokens(context).edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public static void saveRefreshToken(String refreshToken, Context context) {
        tokens(context).edit().putString(KEY_REFRESH_TOKEN, refreshToken).apply();
    }

    /**
     * Forgets both tokens, as on logout.
     */
    public static void reset(Context context) {
        tokens(context).edit().clear().apply();
    }
}
