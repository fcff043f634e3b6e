/*
 * Sends the user id and auth token through request.data and applies handleResult; success fills
 * accountId from the returned session token, and failure copies the error's localized message.
 */
package com.veldevia.android.legacy.useCases.registration;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.ResultHolder;
import unnamed.SmsConfirmationData;

public class WipeAccountUseCaseImpl extends ServerUseCase implements WipeAccountUseCase {


    @Override
    public Response execute(Request request) {


        Response response = new Response();

        ResultHolder<SmsConfirmationData> serverResponse = request.data.wipeAccount(
                request.userId,
                request.authToken
        );

        handleResult(serverResponse, response);

        switch (response.responseStatus) {
            case SUCCEED:
                response.accountId = serverResponse.getData().getSessionToken();
                break;

            // Failure expects a non-null error, since its message is read without a check.
            case NOT_SUCCEED:
                response.errorMessage = serverResponse.getError().getLocalizedMessage();
                break;
        }

        return response;
    }
}
