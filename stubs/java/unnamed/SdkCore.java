/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the SDK's core as its copy reads the brand's settings; the
 * stand-in has no brand settings, so rich content stays off.
 */
package unnamed;

public class SdkCore {

    private static final SdkCore INSTANCE = new SdkCore();
    private final Branding branding = new Branding();

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    public Branding getBranding() {
        return branding;
    }

    public static class Branding {
        public boolean isRichContentEnabled() {
            return false;
        }
    }
}
