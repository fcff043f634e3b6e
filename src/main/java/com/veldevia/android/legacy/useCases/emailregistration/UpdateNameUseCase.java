package com.veldevia.android.legacy.useCases.emailregistration;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

/**
 * Sends the web service a request to update the user name
 */
public interface UpdateNameUseCase extends UseCase<UpdateNameUseCase.Request, UpdateNameUseCase.Response> {
    /**
     * Names are sent as given; this use case does no trimming or validation of them.
     */
    class Request extends ServerUseCase.ServerRequest {
        public String token;
        public String firstName;
        public String lastName;
    }

    class Response extends ServerUseCase.ServerResponse {
    }
}
