package com.veldevia.android.legacy.useCases.emailregistration;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

/**
 * Sends the web service a request to update the user email
 */
public interface UpdateEmailUseCase extends UseCase<UpdateEmailUseCase.Request, UpdateEmailUseCase.Response> {
    /**
     * Carries the token passed along with the new email and password to serverApi.updateEmail.
     */
    class Request extends ServerUseCase.ServerRequest {
        public String token;
        public String newEmail;
        public String password;
    }

    class Response extends ServerUseCase.ServerResponse {
    }
}
