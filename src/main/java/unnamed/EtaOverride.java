package unnamed;

/**
 * ETA text that replaces what one division shows; the division is named by its external id.
 */
public class EtaOverride {

    private final int externalId;
    private final String displayEta;

    public EtaOverride(int externalId, String displayEta) {
        this.externalId = externalId;
        this.displayEta = displayEta;
    }

    public int getExternalId() {
        return externalId;
    }

    public String getDisplayEta() {
        return displayEta;
    }
}
