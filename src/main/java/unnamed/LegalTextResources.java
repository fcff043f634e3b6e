package unnamed;

import android.content.res.Resources;

/**
 * The terms-and-privacy note under the name the sign-up fragment and the order button call it by;
 * the texts themselves come from TermsPrivacyTexts, the tree's one source of them.
 */
public final class LegalTextResources {

    private LegalTextResources() {
    }

    /** The full note: the server's legal text, or the app's default note when that is blank. */
    public static String getTermsText(Resources resources, String originalTermsText) {
        return TermsPrivacyTexts.INSTANCE.getFullText(resources, orEmpty(originalTermsText));
    }

    /** The piece of the note that opens the terms and conditions. */
    public static String getTermsLinkText(Resources resources, String originalTermsText) {
        return TermsPrivacyTexts.INSTANCE.getTermsText(resources, orEmpty(originalTermsText));
    }

    /** The piece of the note that opens the privacy policy. */
    public static String getPrivacyLinkText(Resources resources, String originalTermsText) {
        return TermsPrivacyTexts.INSTANCE.getPrivacyText(resources, orEmpty(originalTermsText));
    }

    /**
     * The names of the legal documents the order screen shows. Nothing in this tree holds that
     * list yet (no parser key or setting sets it), so this is null until something does.
     */
    public static String[] getTermsArray() {
        return null;
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
