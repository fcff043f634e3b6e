/*
 * Declares the driver lookup for a hail. The request carries the hail id and a map location, and
 * the response holds the driver list, which the implementation fills only on success.
 */
package com.veldevia.android.legacy.fragments.streethail.usecases;

import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.legacy.useCases.ServerUseCase;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import unnamed.UseCase;

/**
 * Server call to get the available drivers to choose from.
 */
public interface GetDriversUseCase extends UseCase<GetDriversUseCase.Request, GetDriversUseCase.Response> {
    class Request extends ServerUseCase.ServerRequest {
        public String hailId;
        public LatLng location;
    }

    class Response extends ServerUseCase.ServerResponse {
        public List<Driver> drivers;
    }
}
