package unnamed;

/**
 * One language the settings screen offers: the name shown to the user and its language code.
 */
public class LanguageOption {

    private final String displayName;
    private final String language;

    public LanguageOption(String displayName, String language) {
        this.displayName = displayName;
        this.language = language;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLanguage() {
        return language;
    }
}
