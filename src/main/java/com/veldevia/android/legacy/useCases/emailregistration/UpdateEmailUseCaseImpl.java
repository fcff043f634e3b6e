/*
 * Asks request.data to update the user's email using the new email, password and token, and lets
 * handleResult fill the response from that result.
 */
package com.veldevia.android.legacy.useCases.emailregistration;

import com.veldevia.android.legacy.useCases.ServerUseCase;

public class UpdateEmailUseCaseImpl extends ServerUseCase implements UpdateEmailUseCase {

    @Override
    public Response execute(Request request) {
        Response response = new Response();
        handleResult(request.data.updateEmail(request.newEmail, request.password, request.token), response);
        return response;
    }
}
