package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.List;

/** Request and answer of the legacy pickup screen's divisions request (its GetDivisionsUseCase), in the legacy use cases' form. */
public final class DivisionsRequest {

    private DivisionsRequest() {
    }

    /** Where the divisions are asked for and the screen's state when it asks. */
    public static class Params extends ServerUseCase.RequestBase {
        public LatLng location;
        /** The division the ride has. */
        public CarDivision division;
        public boolean forceRefresh;
        public boolean disabledAreaPending;
        public boolean addressPickerHidden;
        public boolean hasPendingLocation;
        /** True only for the presenter's first request. */
        public boolean firstRequest;
        /** The line marker helper's map state (its class, the presenter's GeocodeSelector, is not written yet). */
        public Object mapState;
    }

    /** The status, the divisions at the location, and whether they differ from those the screen had. */
    public static class Result extends ServerUseCase.ResponseBase {
        public List<CarDivision> divisions;
        public boolean divisionsChanged;
    }
}
