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
}
