/*
 * Describes the request and response for a server lookup of taxis near a map location. The request
 * carries the location, an optional car division and ride filters. The response returns the places
 * found, keyed by string, along with an allowed flag.
 */
package com.veldevia.android.legacy.activities.order.usecases;

import androidx.collection.ArrayMap;

import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.useCases.ServerUseCase;
import com.google.android.gms.maps.model.LatLng;

import unnamed.ParseState;
import unnamed.UseCase;

public interface GetNearbyTaxiUseCase extends UseCase<GetNearbyTaxiUseCase.Request, GetNearbyTaxiUseCase.Response> {
	public static class Request extends ServerUseCase.BaseRequest {
		public LatLng location;
		public CarDivision carDivision;
		public long timestamp;
		/**
		 * When false, the implementation replaces timestamp with -1 before the call.
		 */
		public boolean hasTimestamp;
		public boolean isFiltered;
		public boolean isAirport;
		public boolean isPooled;
		public boolean isWheelchair;
		public boolean isFemaleDriver;
	}

	public static class Response extends ServerUseCase.BaseResponse {
		public ArrayMap<String, ParseState> places;
		/**
		 * Computed from the request's filter flags only when the call succeeds.
		 */
		public boolean allowed;
	}
}
