package com.veldevia.android.legacy.useCases.line;

import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.useCases.ServerUseCase;
import com.google.android.gms.maps.model.LatLng;

import unnamed.UseCase;
import com.veldevia.android.model.WalkingPathResponse;

/**
 * Sends calls to the server to retrieve relevant data for booking a line:
 * 1) Walking paths for the start and end geocodes & locations, if needed
 * 2) Fare for this path
 */
public interface LoadLineOrderConfirmationInfoUseCase extends UseCase<LoadLineOrderConfirmationInfoUseCase.Request, LoadLineOrderConfirmationInfoUseCase.Response> {
    class Request extends ServerUseCase.ServerRequest {
        public boolean isBooked;
        public String lineId;
        public int startIndex;
        public int endIndex;
        /**
         * startLatLng and startGeocode are required; when endLatLng is null no end walking path is
         * requested.
         */
        public LatLng startLatLng;
        public LatLng endLatLng;
        public Geocode startGeocode;
        public Geocode endGeocode;
    }

    class Response extends ServerUseCase.ServerResponse {
        public WalkingPathResponse startWalkingInfo;
        public WalkingPathResponse endWalkingInfo;
        /**
         * fare stays 0 when the fare call fails; walking fields stay null when their calls fail.
         */
        public int fare;
    }
}
