package com.veldevia.android.legacy.fragments.streethail.usecases;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

/**
 * Server call for checking the status of the invite of a specific driver to the ride.
 */
public interface StreetHailInviteStatusUseCase extends UseCase<StreetHailInviteStatusUseCase.Request, StreetHailInviteStatusUseCase.Response> {
    class Request extends ServerUseCase.ServerRequest {
        public String hailId;
        public String driverId;
    }

    class Response extends ServerUseCase.ServerResponse {
        /**
         * Stays 0, and status stays null, unless the call succeeded.
         */
        public long expiryTime;
        public String status;
    }
}
