/*
 * Sends the phone number and SMS code through request.data, applies handleResult, then fills the
 * response by status. Success copies the session token, user name, card-verification and terms
 * flags and status code, adding the MFA token only when card verification is required; failure
 * copies the error message and retry flag.
 */
package com.veldevia.android.legacy.useCases.registration;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.Logger;
import unnamed.ResultHolder;
import unnamed.SmsConfirmationData;

/**
 * Use Case for confirming the sms verification code
 */
public class ConfirmSmsCodeUseCaseImpl extends ServerUseCase implements ConfirmSmsCodeUseCase {


    @Override
    public Response execute(Request request) {

        Response response = new Response();
        ResultHolder<SmsConfirmationData> serverResponse = request.data.confirmSmsCode(request.phoneNumber, request.smsCode);

        handleResult(serverResponse, response);


        switch (response.responseStatus) {


            case SUCCEED:
                Logger.log("Verify Code Called");
                response.sessionToken = serverResponse.getData().getSessionToken();
                response.userName = serverResponse.getData().getUserName();
                response.requiresCreditCardVerification = serverResponse.getData().requiresCreditCardVerification();
                response.isTermsAccepted = serverResponse.getData().isTermsAccepted();
                response.statusCode = serverResponse.getData().getStatusCode();

                if (response.requiresCreditCardVerification) {
                    Logger.log("should Verify Credit Card = true  going to MFA verification ");
                    response.mfaToken = serverResponse.getData().getMfaToken();
                }
                break;

            // Failure expects a non-null error, since its message and code are read directly.
            case NOT_SUCCEED:

                response.errorMessage = serverResponse.getError().getLocalizedMessage();
                // Only error code 3 sets isRetryBlocked; any other code leaves it false.
                response.isRetryBlocked = 3 == serverResponse.getError().getErrorCode();
                break;
        }
        return response;
    }
}
