/*
 * Runs the nearby-taxi lookup through request.data.getNearbyTaxis and turns the result into a
 * response. A category, a producer and a radius are passed only when the car division provides
 * them; otherwise each defaults to -1.
 */
package com.veldevia.android.legacy.activities.order.usecases;

import androidx.collection.ArrayMap;

import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.useCases.ServerUseCase;
import com.google.android.gms.maps.model.LatLng;

import unnamed.ResultHolder;
import unnamed.ParseState;

public class GetNearbyTaxiUseCaseImpl extends ServerUseCase implements GetNearbyTaxiUseCase {
	@Override
	public GetNearbyTaxiUseCase.Response execute(GetNearbyTaxiUseCase.Request request) {
		final GetNearbyTaxiUseCase.Response response = new GetNearbyTaxiUseCase.Response();

		// A null location becomes (0, 0), which the next check then rejects.
		if (request.location == null) {
			request.location = new LatLng(0, 0);
		}

		// A latitude or longitude of exactly 0.0 ends the call with NOT_SUCCEED and no server
		// request.
		if (request.location.latitude == 0.0 || request.location.longitude == 0.0) {
			response.status = ResponseStatus.NOT_SUCCEED;
		} else {
			int categoryId = -1;
			int producerId = -1;
			double radius = -1.0;

			if (request.carDivision != null && request.carDivision.hasCategory()) {
				categoryId = request.carDivision.getCategoryId();
				producerId = request.carDivision.getProducerId();
			}

			if (request.carDivision != null && Settings.getInstance().isDivisionRadiusEnabled()) {
				// Divides by 1000, so a division radius of 2500 becomes 2.5.
				radius = (double) request.carDivision.getRadius() / 1000;
			}

			if (!request.hasTimestamp) {
				request.timestamp = -1;
			}

			final ResultHolder<ArrayMap<String, ParseState>> results = request.data.getNearbyTaxis(request.location, radius, categoryId, producerId, -1, request.timestamp);

			handleResult(results, response);

			// Reads the status that handleResult leaves on the response. Places and allowed are
			// set only on SUCCEED.
			switch (response.status) {
				case SUCCEED:
					response.places = results.getData();
					// Allowed is true only for a filtered request with none of the airport,
					// pooled, wheelchair or female-driver options set.
					response.allowed = request.isFiltered && !request.isAirport && !request.isPooled && !request.isWheelchair && !request.isFemaleDriver;
					break;
			}
		}

		return response;
	}
}
