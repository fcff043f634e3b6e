package unnamed;

/**
 * The business lead settings of the old settings (settings.Settings): whether the lead form is on,
 * the company sizes the size step offers, and the company media.
 */
public class B2bLeadConfig {

    private final boolean enabled;
    private final String[] companySizes;
    private final B2bLeadCompanyMedia companyMedia;

    public B2bLeadConfig(boolean enabled, String[] companySizes, B2bLeadCompanyMedia companyMedia) {
        this.enabled = enabled;
        this.companySizes = companySizes;
        this.companyMedia = companyMedia;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The sizes the size step offers (never null). */
    public String[] getCompanySizes() {
        return companySizes != null ? companySizes : new String[0];
    }

    public B2bLeadCompanyMedia getCompanyMedia() {
        return companyMedia;
    }
}
