/*
 * Declares inviting one driver by id to a hail, with a message. The response returns the invited
 * driver and an invite id.
 */
package com.veldevia.android.legacy.fragments.streethail.usecases;

import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

/**
 * Server call to invite a driver to the ride by id.
 */
public interface InviteDriverByIdUseCase extends UseCase<InviteDriverByIdUseCase.Request, InviteDriverByIdUseCase.Response> {
    class Request extends ServerUseCase.ServerRequest {
        public String hailId;
        public String driverId;
        public String message;
    }

    class Response extends ServerUseCase.ServerResponse {
        public String inviteId;
        public Driver driver;
    }
}
