package unnamed;

import com.veldevia.android.model.DivisionAvailabilityResponse;

/**
 * The division availability answer as the old map division picker keeps it, with the malls counts
 * it reports (0: no answer here carries them).
 */
public class DivisionsResponse extends DivisionAvailabilityResponse {

    public int getMallsCount() {
        return 0;
    }

    public int getPooledMallsCount() {
        return 0;
    }

    /** The divisions open at the pickup: those whose availability is active. */
    public java.util.List<com.veldevia.android.model.CarDivision> getOpenDivisions() {
        java.util.List<com.veldevia.android.model.CarDivision> open = new java.util.ArrayList<>();
        if (getDivisions() != null) {
            for (com.veldevia.android.model.CarDivision division : getDivisions()) {
                if (division.isActive()) {
                    open.add(division);
                }
            }
        }
        return open;
    }

    /** The divisions closed at the pickup: those whose availability is not active. */
    public java.util.List<com.veldevia.android.model.CarDivision> getClosedDivisions() {
        java.util.List<com.veldevia.android.model.CarDivision> closed = new java.util.ArrayList<>();
        if (getDivisions() != null) {
            for (com.veldevia.android.model.CarDivision division : getDivisions()) {
                if (!division.isActive()) {
                    closed.add(division);
                }
            }
        }
        return closed;
    }
}
