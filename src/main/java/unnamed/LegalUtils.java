package unnamed;

import com.veldevia.android.legacy.model.LegalTermsResponse;
import com.veldevia.android.legacy.settings.Settings;

/**
 * The pages of the terms screen (legacy EulaActivity), taken where the old EulaActivity takes them
 * (RideTypeChecker): the general terms, the country's updated terms, the privacy pages.
 */
public final class LegalUtils {

    private LegalUtils() {
    }

    /** The legal terms the user settings hold (their version goes to analytics), or null. */
    public static LegalTermsResponse getLegal(Settings settings) {
        return settings.getFeatures() != null ? settings.getFeatures().getLegalTermsResponse() : null;
    }

    /** True when the settings name the country's (updated) terms page. */
    public static boolean shouldShowUpdatedTerms() {
        return RideTypeChecker.hasDefaultEula();
    }

    public static String getTermsUrl() {
        return RideTypeChecker.getEulaText();
    }

    public static String getUpdatedTermsUrl() {
        return RideTypeChecker.getDefaultEulaText();
    }

    public static String getPrivacyUrl(String isoCountry) {
        return RideTypeChecker.getPrivacyText(isoCountry);
    }

    /** The page for a user of the given country (ISO code). */
    public static String getUserPrivacyUrl(String isoCountry) {
        return RideTypeChecker.getUserEulaText(isoCountry);
    }
}
