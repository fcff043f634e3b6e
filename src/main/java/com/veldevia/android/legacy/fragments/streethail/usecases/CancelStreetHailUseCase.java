package com.veldevia.android.legacy.fragments.streethail.usecases;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

/**
 * Server call to cancel the ride on the server side.
 */
public interface CancelStreetHailUseCase extends UseCase<CancelStreetHailUseCase.Request, CancelStreetHailUseCase.Response> {
    /**
     * Both ids are passed unchanged to the server's cancel call.
     */
    class Request extends ServerUseCase.ServerRequest {
        public String hailId;
        public String userId;
    }

    /**
     * Carries no payload; only the status inherited from ServerResponse matters.
     */
    class Response extends ServerUseCase.ServerResponse {

    }
}
