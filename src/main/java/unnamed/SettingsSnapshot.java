package unnamed;

import java.io.Serializable;

/**
 * Label keys saved for creating a session.
 */
public class SettingsSnapshot implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The hint shown over the map while the pickup / destination pin is not on a recognized
     * address. Nothing parses these labels from the session response, so both stay null (the hint
     * layer stays hidden).
     */
    private String pickupInfoText;
    private String destinationInfoText;

    public String getPickupInfoText() {
        return pickupInfoText;
    }

    public String getDestinationInfoText() {
        return destinationInfoText;
    }
}
