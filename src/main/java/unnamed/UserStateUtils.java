package unnamed;

import com.veldevia.android.legacy.settings.ApplicationSettings;

/** Whether the user is active: signed in (account state 2) with a phone number. */
public class UserStateUtils {

    public static boolean isUserActive() {
        ApplicationSettings settings = ApplicationSettings.getInstance();
        return settings.getAccountState() == 2 && settings.getUserPhone() != null;
    }
}
