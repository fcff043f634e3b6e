/*
 * Resolves a deep-linked line trip in a fixed chain: reverse-geocode the start, then the end, then
 * find the pickup stop, then the drop-off stop. Each step runs only if the one before it
 * succeeded, so a failure leaves the later fields null and routeFound false.
 */
package com.veldevia.android.legacy.useCases.line;

import com.veldevia.android.legacy.model.Geocode;

import unnamed.ResultHolder;

public class LineDeepLinkUseCaseImpl implements LineDeepLinkUseCase {

    @Override
    public Response execute(Request request) {
        Response response = new Response();
        response.routeFound = false;

        ResultHolder<Geocode> startGeocodeResult = request.data.getGeocode(request.startLatLng.latitude, request.startLatLng.longitude, request.searchConfiguration);
        // A lookup result counts as usable only if it reports success, has no error and carries
        // data.
        if (startGeocodeResult.isSuccess() && startGeocodeResult.getError() == null && startGeocodeResult.getData() != null) {
            response.startGeocode = startGeocodeResult.getData();
            response.startGeocode.setVerified(true);
            ResultHolder<Geocode> endGeocodeResult = request.data.getGeocode(request.endLatLng.latitude, request.endLatLng.longitude, request.searchConfiguration);
            if (endGeocodeResult.isSuccess() && endGeocodeResult.getError() == null && endGeocodeResult.getData() != null) {
                response.endGeocode = endGeocodeResult.getData();
                response.endGeocode.setVerified(true);
                response.pickupGeocode = request.routeFinder.findStop(request.data, request.line, request.startLatLng, request.searchConfiguration, true, 0, 0);
                if (response.pickupGeocode != null) {
                    // Unlike the pickup search, this one passes false instead of true, and the
                    // pickup's stop index instead of 0.
                    response.dropoffGeocode = request.routeFinder.findStop(request.data, request.line, request.endLatLng, request.searchConfiguration, false, response.pickupGeocode.getStopIndex(), 0);
                    if (response.dropoffGeocode != null) {
                        response.routeFound = true;
                    }
                }
            }
        }
        return response;
    }
}
