package com.veldevia.android.legacy.useCases.registration;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.ServerResponse;
import unnamed.SmsConfirmationData;

/**
 * Wipes the account on the server. Success returns an identifier, and failure returns the server's
 * message.
 */
public class WipeAccountUseCaseImpl extends ServerUseCase implements WipeAccountUseCase {


    @Override
    public Response execute(Request request) {


        Response response = new Response();

        ServerResponse<SmsConfirmationData> serverResponse = request.apiService.wipeAccount(
                request.userId,
                request.authToken
        );

        handleResponse(serverResponse, response);

        switch (response.responseStatus) {
            case SUCCEED:
                // Taken from the session token field of SmsConfirmationData.
                response.accountId = serverResponse.getData().getSessionToken();
                break;

            case NOT_SUCCEED:
                // Only this status sets errorMessage here.
                response.errorMessage = serverResponse.getException().getLocalizedMessage();
                break;
        }

        return response;
    }
}
