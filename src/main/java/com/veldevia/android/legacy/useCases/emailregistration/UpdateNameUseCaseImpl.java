/*
 * Asks request.data to update the user's first and last name using the token, and lets
 * handleResult fill the response from that result.
 */
package com.veldevia.android.legacy.useCases.emailregistration;

import com.veldevia.android.legacy.useCases.ServerUseCase;

public class UpdateNameUseCaseImpl extends ServerUseCase implements UpdateNameUseCase {

    @Override
    public Response execute(Request request) {
        Response response = new Response();
        handleResult(request.data.updateName(request.firstName, request.lastName, request.token), response);
        return response;
    }
}
