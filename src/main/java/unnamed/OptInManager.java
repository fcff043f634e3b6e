package unnamed;

import android.content.Context;

import com.veldevia.android.legacy.settings.Settings;

/**
 * The rider's marketing opt-in: saved in the rider's settings through the UserSessionManager, as the profile
 * screen saves its marketing consent.
 */
public class OptInManager {

    private static final OptInManager INSTANCE = new OptInManager();

    public static OptInManager getInstance() {
        return INSTANCE;
    }

    /** The settings are reached through the service locator: nothing to keep from the context. */
    public void init(Context context) {
    }

    public void setOptIn(boolean optIn) {
        ServiceLocator.get(UserSessionManager.class).setOptInPreferences(Settings.getUserSettings(), null, optIn);
    }
}
