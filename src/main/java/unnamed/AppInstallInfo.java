package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tells whether the app is being opened for the first time since it was installed.
 */
public class AppInstallInfo {

    private static final String PREFS_FILE = "app_install_info";
    private static final String OPENED = "OPENED";

    /**
     * True on the first call after install; every later call returns false.
     */
    public static synchronized boolean isFirstOpen(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        if (prefs.getBoolean(OPENED, false)) {
            return false;
        }
        prefs.edit().putBoolean(OPENED, true).commit();
        return true;
    }
}
