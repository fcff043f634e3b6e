package unnamed;

import java.io.Serializable;

/**
 * The ride a link or shortcut asks the legacy pickup screen to start from (AppConfig keeps it by
 * kind: getConfig(RideDefaults.class)): private or business, the division by id (-1: none), by
 * key or by its data, and the line options of the pickup. Read once by the screen's first map
 * (PickupAddressPresenter.setupInitialMap), which then clears it.
 */
public class RideDefaults implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean privateRide;
    private int divisionId = -1;
    private String divisionKey;
    // The division's data is the division's uuid as the link carried it (CarDivision(String))
    private String divisionData;
    private String[] lines;

    /** Whether a private ride is asked for (a business user then starts on the private tab). */
    public boolean isPrivate() {
        return privateRide;
    }

    public int getDivisionId() {
        return divisionId;
    }

    public String getDivisionKey() {
        return divisionKey;
    }

    public String getDivisionData() {
        return divisionData;
    }

    /** The pickup's line options (the pickup screen's priority values); null when none. */
    public String[] getLines() {
        return lines;
    }
}
