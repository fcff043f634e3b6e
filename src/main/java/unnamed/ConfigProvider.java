package unnamed;

import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.settings.UserSettings;

/**
 * The user's configuration as the server sent it (the legacy user settings: texts and preferences).
 */
public class ConfigProvider {

    public static UserSettings getConfig() {
        return Settings.getUserSettings();
    }
}
