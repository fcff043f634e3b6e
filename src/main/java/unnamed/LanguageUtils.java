/*
 * Resolves the app's display language to one of three codes, lists the selectable languages with
 * localized labels, and tests text against three currency symbols. getPreferredLanguage is the
 * central step: it reads the saved choice from AppProfile, falls back to the device locale and
 * normalizes the result, and isHebrewLocale builds on it.
 */
package unnamed;

import com.veldevia.android.R;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.GettApplication;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageUtils {

    public static final String ENGLISH = "en";
    public static final String RUSSIAN = "ru";
    public static final String HEBREW = "iw";
    public static final String HEBREW_INT = "he";
    public static final String ICELANDIC = "is";

    /**
     * Labels are read from string resources through the application context, so the application
     * must already be set up; the list keeps the order English, Russian, Hebrew.
     */
    public static ArrayList<LanguageOption> getLanguageOptions() {
        ArrayList<LanguageOption> languageList = new ArrayList<>();
        languageList.add(new LanguageOption(GettApplication.getAppContext().getString(R.string.settings_language_english), ENGLISH));
        languageList.add(new LanguageOption(GettApplication.getAppContext().getString(R.string.settings_language_russia), RUSSIAN));
        languageList.add(new LanguageOption(GettApplication.getAppContext().getString(R.string.settings_language_hebrew), HEBREW));
        return languageList;
    }

    public static String getPreferredLanguage() {
        String language = AppProfile.getInstance().getAppDisplayLanguage();
        if (language == null) {
            // The device locale is used only when no language was saved; a language code shorter
            // than two characters makes substring throw, and the catch falls back to ENGLISH.
            try {
                language = Locale.getDefault().getLanguage().substring(0, 2);
            } catch (Exception e) {
                language = LanguageUtils.ENGLISH;
            }
        }

        // The empty case blocks fall through, so the first three cases all end as HEBREW ("iw");
        // RUSSIAN is kept and any other code becomes ENGLISH. Example: a device locale of "he"
        // returns "iw", and "fr" returns "en".
        switch (language) {
            case HEBREW: {
            }
            case HEBREW_INT: {
            }
            case ICELANDIC: {
                language = LanguageUtils.HEBREW;
                break;
            }
            case RUSSIAN: {
                break;
            }
            default: {
                language = LanguageUtils.ENGLISH;
            }
        }
        return language;
    }

    /**
     * language must be non-null; the comparison with the user settings' default ignores case, so
     * "EN" matches "en".
     */
    public static boolean isNotCurrentLanguage(String language) {
        return !language.equalsIgnoreCase(Settings.getUserSettings().getDefaultLanguage());
    }

    /**
     * Blank text returns false before any trimming; otherwise the trimmed text must equal "$", "₪"
     * or "£".
     */
    public static boolean isCurrencySymbol(String text) {
        if (!CreditCardFormatter.isBlank(text)) {
            if (text.trim().equalsIgnoreCase("$") || text.trim().equalsIgnoreCase("₪") || text.trim().equalsIgnoreCase("£")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Not the exact inverse of isCurrencySymbol: there is no blank check, so blank text returns
     * true and null text throws.
     */
    public static boolean isNotCurrencySymbol(String text) {
        if (!text.trim().equalsIgnoreCase("$") && !text.trim().equalsIgnoreCase("₪") && !text.trim().equalsIgnoreCase("£")) {
            return true;
        }
        return false;
    }

    public static boolean hasSavedLanguage() {
        return AppProfile.getInstance().getAppDisplayLanguage() != null;
    }

    /**
     * Goes through getPreferredLanguage, so a saved or device code of "he" also counts as Hebrew.
     */
    public static boolean isHebrewLocale() {
        String language = getPreferredLanguage();
        return language.equalsIgnoreCase(HEBREW_INT) || language.equalsIgnoreCase(HEBREW);
    }
}
