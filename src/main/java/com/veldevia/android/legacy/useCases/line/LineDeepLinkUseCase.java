/*
 * Declares the deep-link request and response. The request carries the line, its start and end
 * coordinates, search settings and a RouteFinder. The response holds the resolved geocodes and
 * whether a full route was found.
 */
package com.veldevia.android.legacy.useCases.line;

import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.model.lines.Line;
import com.veldevia.android.legacy.useCases.ServerUseCase;
import com.google.android.gms.maps.model.LatLng;

import unnamed.RouteFinder;
import unnamed.UseCase;

/**
 * Receives deep-link info as a {@link Line} object, and resolves the start, end, pickup and drop-off geocodes
 */
public interface LineDeepLinkUseCase extends UseCase<LineDeepLinkUseCase.Request, LineDeepLinkUseCase.Response> {

    class Request extends ServerUseCase.ServerRequest {
        public Line line;
        public LatLng startLatLng;
        public LatLng endLatLng;
        public SearchConfiguration searchConfiguration;
        public RouteFinder routeFinder;
    }

    class Response extends ServerUseCase.ServerResponse {
        public Geocode startGeocode;
        public Geocode endGeocode;
        /**
         * True only when both geocodes and both stops were resolved, and the pickup field may
         * still be set when this is false.
         */
        public boolean routeFound;
        public Geocode pickupGeocode;
        public Geocode dropoffGeocode;
    }

}
