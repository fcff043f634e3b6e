package unnamed;

import com.veldevia.android.legacy.GettApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.veldevia.android.model.LegalTermsResponse;
import com.veldevia.android.model.TermsAndConditions;
import com.veldevia.android.settings.Settings;

import java.util.Locale;

/**
 * Answers which terms (EULA) and privacy pages apply to the user and whether they are accepted.
 * The pages are addresses loaded into the terms screen. The country's terms come from the
 * settings the server sent (terms and legal terms); the per-country pages are the server's
 * "server/eula" pages.
 */
public final class RideTypeChecker {

    private static final String PREFS_FILE = "eula";
    private static final String KEY_ACCEPTED_TEXT = "accepted_text";

    private RideTypeChecker() {
    }

    /**
     * The country a user registers in.
     */
    public static final class RegistrationInfo {
        private final String isoCode;

        RegistrationInfo(String isoCode) {
            this.isoCode = isoCode;
        }

        public String getIsoCode() {
            return isoCode;
        }
    }

    /**
     * @return the registration country from the settings, or null while none is chosen
     */
    public static RegistrationInfo getRegistrationInfo() {
        String countryCode = Settings.getInstance().getCountryCode();
        return TextUtils.isEmpty(countryCode) ? null : new RegistrationInfo(countryCode);
    }

    /**
     * True when the terms are to be shown and the user's country (US, Russia, UK or Israel) has
     * not accepted its terms yet. Other countries keep no acceptance of their own, so their terms
     * are never pending here.
     */
    public static boolean isEulaPending() {
        TermsAndConditions terms = Settings.getInstance().getTermsAndConditions();
        return terms != null && terms.isShowTerms() && !isCountryEulaAccepted();
    }

    private static boolean isCountryEulaAccepted() {
        Settings settings = Settings.getInstance();
        if (settings.isUnitedStates()) {
            return AppState.getInstance().isUsEulaAccepted();
        } else if (settings.isRussia()) {
            return AppState.getInstance().isRussiaEulaAccepted();
        } else if (settings.isUnitedKingdom()) {
            return AppState.getInstance().isUkEulaAccepted();
        } else if (settings.isIsrael()) {
            return AppState.getInstance().isIsraelEulaAccepted();
        }
        return true;
    }

    /**
     * @return true when the terms in force ({@link #getAcceptedEulaText()}) were accepted, or
     * when no terms are known
     */
    public static boolean isEulaAccepted() {
        String text = getAcceptedEulaText();
        return text == null || text.equals(prefs().getString(KEY_ACCEPTED_TEXT, null));
    }

    /**
     * Records the terms in force as accepted.
     */
    public static void markEulaAccepted() {
        prefs().edit().putString(KEY_ACCEPTED_TEXT, getAcceptedEulaText()).apply();
    }

    /**
     * @return the terms in force: the country's terms, else the general terms; null when none
     * are known
     */
    public static String getAcceptedEulaText() {
        return hasDefaultEula() ? getDefaultEulaText() : getEulaText();
    }

    /**
     * @return true when the settings name the country's terms page
     */
    public static boolean hasDefaultEula() {
        return !TextUtils.isEmpty(getDefaultEulaText());
    }

    /**
     * @return the country's terms page from the settings, or null
     */
    public static String getDefaultEulaText() {
        TermsAndConditions terms = Settings.getInstance().getTermsAndConditions();
        return terms != null ? terms.getTermsUrl() : null;
    }

    /**
     * @return the general terms page (the legal terms from the settings), or null
     */
    public static String getEulaText() {
        LegalTermsResponse legalTerms = Settings.getInstance().getLegalTermsResponse();
        return legalTerms != null && !TextUtils.isEmpty(legalTerms.getUrl()) ? legalTerms.getUrl() : null;
    }

    /**
     * @return the privacy page for the given country (ISO code; empty for the current one)
     */
    public static String getPrivacyText(String isoCountry) {
        return countryPage("server/eula/privacy", isoCountry);
    }

    /**
     * @return the terms page for a user of the given country (ISO code)
     */
    public static String getUserEulaText(String isoCountry) {
        return countryPage("server/eula", isoCountry);
    }

    private static String countryPage(String path, String isoCountry) {
        Settings settings = Settings.getInstance();
        String server = settings.getApiServerUrl() != null ? settings.getApiServerUrl() : settings.getEntryPointServerUrl();
        String country = TextUtils.isEmpty(isoCountry) ? settings.getCountryCode() : isoCountry;
        Uri.Builder builder = Uri.parse(server + path).buildUpon();
        if (!TextUtils.isEmpty(country)) {
            builder.appendQueryParameter("country", country.toLowerCase(Locale.US));
        }
        builder.appendQueryParameter("locale", Locale.getDefault().getLanguage());
        return builder.build().toString();
    }

    private static SharedPreferences prefs() {
        return GettApplication.getContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /** A division whose terms are asked in a dialog before each order (its terms popup flag). */
    public static boolean requiresTermsDialog(com.veldevia.android.model.CarDivision division) {
        return division != null && division.isShowTermsPopup();
    }

    /** A division whose terms are shown once on their own screen (its terms-popup-once flag). */
    public static boolean requiresTermsScreen(com.veldevia.android.model.CarDivision division) {
        return division != null && division.isShowTermsPopupOnce();
    }
}
