/*
 * Gathers booking details for a line: a walking path from the start location to the start geocode,
 * a walking path from the end geocode to the end location when an end location is given, and the
 * fare. Each call is independent, so a failed one only leaves its own field null, or the fare at
 * 0.
 */
package com.veldevia.android.legacy.useCases.line;

import unnamed.ResultHolder;
import com.veldevia.android.model.WalkingPathResponse;

public class LoadLineOrderConfirmationInfoUseCaseImpl implements LoadLineOrderConfirmationInfoUseCase {

    @Override
    public Response execute(Request request) {
        Response response = new Response();
        ResultHolder<Object> result;

        result = request.data.getPath("walking", request.startLatLng, request.startGeocode.getLatLng());
        if (result.isSuccess() && result.getError() == null && result.getData() != null) {
            response.startWalkingInfo = (WalkingPathResponse) result.getData();
        }

        if (request.endLatLng != null) {
            result = request.data.getPath("walking", request.endGeocode.getLatLng(), request.endLatLng);
            if (result.isSuccess() && result.getError() == null && result.getData() != null) {
                response.endWalkingInfo = (WalkingPathResponse) result.getData();
            }
        }

        result = request.data.getFare(request.lineId, request.startGeocode, request.endGeocode, request.startIndex, request.endIndex);
        if (result.isSuccess() && result.getError() == null && result.getData() != null) {
            // The fare data is cast straight to int, so the data source must return an Integer
            // here.
            response.fare = (int) result.getData();
        }

        return response;
    }
}
