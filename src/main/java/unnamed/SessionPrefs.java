/*
 * Keeps two yes-or-no acceptance flags in the private session_prefs preferences file, reached
 * through one shared instance. Each getter reads the file afresh, and each setter writes through
 * apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldevia.android.legacy.GettApplication;

/**
 * Whether the user accepted the updated terms and the updated privacy policy (the terms screen,
 * legacy EulaActivity), kept in its own preferences file.
 */
public class SessionPrefs {

    private static final String PREFS_FILE = "session_prefs";
    /**
     * These key strings name the stored values, so renaming them loses the answers already saved.
     */
    private static final String NEW_TERMS_ACCEPTED = "NEW_TERMS_ACCEPTED";
    private static final String NEW_PRIVACY_ACCEPTED = "NEW_PRIVACY_ACCEPTED";

    private static final SessionPrefs INSTANCE = new SessionPrefs();

    public static SessionPrefs getInstance() {
        return INSTANCE;
    }

    public boolean isNewTermsAccepted() {
        // Defaults to false when nothing was ever stored, so a fresh install counts as not
        // accepted.
        return prefs().getBoolean(NEW_TERMS_ACCEPTED, false);
    }

    public void setNewTermsAccepted(boolean accepted) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        prefs().edit().putBoolean(NEW_TERMS_ACCEPTED, accepted).apply();
    }

    public boolean isNewPrivacyAccepted() {
        return prefs().getBoolean(NEW_PRIVACY_ACCEPTED, false);
    }

    public void setNewPrivacyAccepted(boolean accepted) {
        prefs().edit().putBoolean(NEW_PRIVACY_ACCEPTED, accepted).apply();
    }

    private static SharedPreferences prefs() {
        // Needs GettApplication's context to be set before any call.
        return GettApplication.getContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }
}
