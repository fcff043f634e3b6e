package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldevia.android.legacy.GettApplication;

/**
 * The legacy screens' switches kept in the app's preferences, each a typed preference with its
 * default. Nothing sets them, so each reads its default (off, or the first pickup button text).
 */
public final class PreferenceKeys {

    private static final String PREFS_NAME = "preference_keys";

    public static final PreferenceKeys INSTANCE = new PreferenceKeys();
    public static final Companion Companion = new Companion();

    /** The search screen opens on the nearby tab even when there are recent searches. */
    public static final Preference<Boolean> SEARCH_NEARBY_FIRST = new Preference<>("search_nearby_first", Boolean.FALSE);
    /** Special lines may be ordered. */
    public static final Preference<Boolean> SPECIAL_LINE_ENABLED = new Preference<>("special_line_enabled", Boolean.FALSE);
    /** The lines tutorial is shown for a lines division. */
    public static final Preference<Boolean> SHOW_LINES_TUTORIAL = new Preference<>("show_lines_tutorial", Boolean.FALSE);
    /** Which of the pickup button's texts the pickup map shows. */
    public static final Preference<Integer> PICKUP_BUTTON_TEXT = new Preference<>("pickup_button_text", 0);
    /** The nearby cars are shown on the pickup map. */
    public static final Preference<Boolean> SHOW_NEARBY_CARS = new Preference<>("show_nearby_cars", Boolean.FALSE);

    private PreferenceKeys() {
    }

    public static final class Companion {

        private Companion() {
        }

        public Preference<Boolean> getShowNearbyCars() {
            return SHOW_NEARBY_CARS;
        }
    }

    /** One stored value: its key and the default read while nothing is stored. */
    public static final class Preference<T> {

        private final String key;
        private final T defaultValue;

        Preference(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        /** This preference itself (the callers reach the value through it). */
        public Preference<T> preference() {
            return this;
        }

        public Preference<T> getPreference() {
            return this;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            SharedPreferences prefs = prefs();
            if (prefs == null || !prefs.contains(key)) {
                return defaultValue;
            }
            Object value = prefs.getAll().get(key);
            return defaultValue.getClass().isInstance(value) ? (T) value : defaultValue;
        }

        public void set(T value) {
            SharedPreferences prefs = prefs();
            if (prefs == null) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else {
                editor.remove(key);
            }
            editor.apply();
        }

        private static SharedPreferences prefs() {
            Context context = GettApplication.getAppContext();
            return context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        }
    }
}
