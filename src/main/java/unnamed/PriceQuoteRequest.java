package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.lines.Line;
import com.veldevia.android.legacy.useCases.ServerUseCase;

/** Request and answer of the legacy pickup screen's price quote (its PriceQuoteTask), in the legacy use cases' form. */
public final class PriceQuoteRequest {

    private PriceQuoteRequest() {
    }

    /** The ride's ends, its line, the user's position and the services the quote uses. */
    public static class Builder extends ServerUseCase.RequestBase {
        public DefaultGeocodeService geocodeService;
        public Line line;
        public DeviceInfo deviceInfo;
        public LatLng srcCoord;
        public LatLng dstCoord;
        public LatLng userCoord;
    }

    /** Whether it succeeded and the geocodes of the two ends (the screen applies them as pickup and destination, stop and driver end). */
    public static class Result extends ServerUseCase.ResponseBase {
        public boolean success;
        public Geocode pickupGeocode;
        public Geocode dropoffGeocode;
        public Geocode pickupAddress;
        public Geocode dropoffAddress;
    }
}
