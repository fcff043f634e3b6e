// Stands in for the JedAI push SDK's user settings (not served): the SDK is never configured here, so it stays off.
package unnamed;

import android.content.Context;

public class UserSettings {

    private static final UserSettings INSTANCE = new UserSettings();

    public static UserSettings getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isConfigured() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }
}
