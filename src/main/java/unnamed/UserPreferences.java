package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldevia.android.legacy.GettApplication;

/**
 * The rider's choices about the lines ordering sheet, kept in a preferences file: whether the line
 * selector hint still shows, whether a user has yet to order a first line ride, and the source of the
 * order being made.
 */
public final class UserPreferences {

    private static final String FILE = "line_user_preferences";
    private static final String KEY_LINE_SELECTOR_HINT = "LINE_SELECTOR_HINT_ENABLED";
    private static final String KEY_FIRST_LINE_ORDER = "FIRST_LINE_ORDER_";
    private static final String KEY_ORDER_SOURCE = "ORDER_SOURCE";

    private static UserPreferences instance;

    public static synchronized UserPreferences getInstance() {
        if (instance == null) {
            instance = new UserPreferences();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return GettApplication.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Where the order being made comes from (set by the screen that opened ordering); "" when unknown. */
    public String getOrderSource() {
        return prefs().getString(KEY_ORDER_SOURCE, "");
    }

    public void setOrderSource(String source) {
        prefs().edit().putString(KEY_ORDER_SOURCE, source).apply();
    }

    /** Whether the user has yet to order a first line ride (true until set false). */
    public boolean isFirstLineOrder(int userId) {
        return prefs().getBoolean(KEY_FIRST_LINE_ORDER + userId, true);
    }

    public void setFirstLineOrder(boolean firstLineOrder, int userId) {
        prefs().edit().putBoolean(KEY_FIRST_LINE_ORDER + userId, firstLineOrder).apply();
    }

    public boolean isLineSelectorHintEnabled() {
        return prefs().getBoolean(KEY_LINE_SELECTOR_HINT, true);
    }

    public void setLineSelectorHintEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_LINE_SELECTOR_HINT, enabled).apply();
    }
}
