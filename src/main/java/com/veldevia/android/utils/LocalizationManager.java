/*
 * Static helpers that choose display languages and currency formatting from the device's default
 * locale and the country code in Settings. getLanguage feeds isRTL and getPopupLocalDisplay.
 * getPopupLocalDisplay, getAddressDisplayList and getAddressDisplayLocaleList branch on the
 * country code the same way: "is" gives Hebrew then a second language, "ru" gives Russian then a
 * second language, and any other code gives English only. Every label is read from string
 * resources through GettApplication.getContext(). getLocalDisplay rebuilds the fixed list from
 * getDisplayLocale as another model type.
 */
package com.veldevia.android.utils;

import com.veldevia.android.legacy.GettApplication;

import android.content.Context;

import com.veldevia.android.R;
import com.veldevia.android.model.DisplayLocale;
import com.veldevia.android.settings.Settings;

import java.util.ArrayList;
import java.util.Locale;

public class LocalizationManager {

    /**
     * Keeps only the first two characters of the default locale's language code, so a code like
     * "en" is returned unchanged.
     */
    public static String getLanguage(){
       return Locale.getDefault().getLanguage().substring(0,2);
    }

    /**
     * Both codes are checked because Java's Locale has long reported Hebrew under the older "iw"
     * code; no other language counts as right-to-left here.
     */
    public static boolean isRTL(){
        return getLanguage().equalsIgnoreCase("he") ||
                getLanguage().equalsIgnoreCase("iw");
    }

    /**
     * Trims the input and compares it without regard to case; true only for "$" and the two
     * escaped symbols, so " $ " gives true, "EUR" gives false, and null or empty gives false.
     */
    public static boolean isCurrencyInLeft(String currency){
        if (StringUtils.isNullOrEmpty(currency))
            return false;
        return currency.trim().equalsIgnoreCase("$") || currency.trim().equalsIgnoreCase("\u20aa")
                || currency.trim().equalsIgnoreCase("\u00a3");
    }

    /**
     * Exact negation of the symbol check in isCurrencyInLeft: left-placed symbols are written
     * without a space and every other currency with one; currency must be non-null, since trim is
     * called on it directly.
     */
    public static boolean isCurrencyWithSpace(String currency) {
        return !(currency.trim().equalsIgnoreCase("$") || currency.trim().equalsIgnoreCase("\u20aa")
                || currency.trim().equalsIgnoreCase("\u00a3"));
    }

    public static boolean isCurrencyBonus(String currency){
        // True when the given currency differs, ignoring case, from the currency stored in
        // Settings.
        return !currency.equalsIgnoreCase(Settings.getInstance().getCurrency());
    }

    /**
     * get unique list of language between application language and country language
     */
    public static ArrayList<String> getPopupLocalDisplay() {
        ArrayList<String> array = new ArrayList<>();

        // On a Russian device, country "is" gives [Hebrew, Russian]; on any other device language
        // it gives [Hebrew, English].
        if (Settings.getInstance().getCountryCode().equalsIgnoreCase("is")) {
            array.add(GettApplication.getContext().getString(R.string.settings_language_hebrew));
            if ("ru".equalsIgnoreCase(getLanguage()))
                array.add(GettApplication.getContext().getString(R.string.settings_language_russia));
            else
                array.add(GettApplication.getContext().getString(R.string.settings_language_english));
        } else if (Settings.getInstance().getCountryCode().equalsIgnoreCase("ru")) {
            array.add(GettApplication.getContext().getString(R.string.settings_language_russia));
            // Both Hebrew codes are accepted, so country "ru" on a Hebrew device gives [Russian,
            // Hebrew] and otherwise [Russian, English].
            if ("iw".equalsIgnoreCase(getLanguage())
                    || "he".equalsIgnoreCase(getLanguage()))
                array.add(GettApplication.getContext().getString(R.string.settings_language_hebrew));
            else
                array.add(GettApplication.getContext().getString(R.string.settings_language_english));
        } else {
            // Any other country code, including an empty one, gets English alone.
            array.add(GettApplication.getContext().getString(R.string.settings_language_english));
        }

        return array;
    }

    /**
     * @param countryCode - ISO country code of the route/address
     */
    public static ArrayList<DisplayLocale> getAddressDisplayLocaleList(String countryCode) {
        Context context = GettApplication.getContext();
        ArrayList<DisplayLocale> array = new ArrayList<>();
        // The literal is on the left of each comparison, so a null countryCode falls through to
        // the English-only branch instead of throwing.
        if ("is".equalsIgnoreCase(countryCode)) {
            // Hebrew is paired with "iw", the same code getDisplayLocale uses.
            array.add(new DisplayLocale(context.getString(R.string.settings_language_hebrew),
                    "iw"));
            array.add(new DisplayLocale(context.getString(R.string.settings_language_english),
                    "en"));
        } else if ("ru".equalsIgnoreCase(countryCode)) {
            array.add(new DisplayLocale(context.getString(R.string.settings_language_russia),
                    "ru"));
            array.add(new DisplayLocale(context.getString(R.string.settings_language_english),
                    "en"));
        } else {
            array.add(new DisplayLocale(context.getString(R.string.settings_language_english),
                    "en"));
        }

        return array;
    }

    /**
     * get unique list of language , between application language and country language
     */
    public static ArrayList<String> getAddressDisplayList() {
        ArrayList<String> array = new ArrayList<>();

        // Same country branches as getPopupLocalDisplay, but the second entry is always English
        // whatever the device language is.
        if (Settings.getInstance().getCountryCode().equalsIgnoreCase("is")) {
            array.add(GettApplication.getContext().getString(R.string.settings_language_hebrew));
            array.add(GettApplication.getContext().getString(R.string.settings_language_english));
        } else if (Settings.getInstance().getCountryCode().equalsIgnoreCase("ru")) {
            array.add(GettApplication.getContext().getString(R.string.settings_language_russia));
            array.add(GettApplication.getContext().getString(R.string.settings_language_english));
        } else {
            array.add(GettApplication.getContext().getString(R.string.settings_language_english));
        }

        return array;
    }
    
    public static ArrayList<DisplayLocale> getDisplayLocale() {
        // Always three entries in the fixed order en, ru, iw; getLocalDisplay copies this order.
        ArrayList<DisplayLocale> displayLocales = new ArrayList<DisplayLocale>();

        displayLocales.add(new DisplayLocale(GettApplication.getContext()
                .getString(R.string.settings_language_english), "en"));
        displayLocales.add(new DisplayLocale(GettApplication.getContext()
                .getString(R.string.settings_language_russia), "ru"));
        displayLocales.add(new DisplayLocale(GettApplication.getContext()
                .getString(R.string.settings_language_hebrew), "iw"));
        return displayLocales;
    }

    /**
     * The display languages of the settings screen, in the same fixed order as getDisplayLocale:
     * en, ru, iw.
     */
    public static ArrayList<com.veldevia.android.model.LocalDisplay> getLocalDisplay() {
        ArrayList<com.veldevia.android.model.LocalDisplay> localDisplays = new ArrayList<>();
        for (DisplayLocale displayLocale : getDisplayLocale()) {
            // Copies each label and language code one to one, so both lists have the same length
            // and order.
            localDisplays.add(new com.veldevia.android.model.LocalDisplay(displayLocale.getDisplay(), displayLocale.getLanguage()));
        }
        return localDisplays;
    }

}
