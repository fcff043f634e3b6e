/*
 * Sends the old and new numbers with the code through request.data, applies handleResult, then
 * branches on the resulting status: success copies the confirmed number, and failure extracts any
 * outstanding balance and a payment flag from the error.
 */
package com.veldevia.android.legacy.useCases.registration;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.PhoneChangeData;
import unnamed.ResultHolder;

public class ChangePhoneNumberConfirmationUseCaseImpl extends ServerUseCase implements ChangePhoneNumberConfirmationUseCase {


    @Override
    public Response execute(Request request) {

        Response response = new Response();
        ResultHolder<PhoneChangeData> serverResponse = request.data.changePhoneNumberConfirmation(
                request.oldPhoneNumber, request.newPhoneNumber, request.verificationCode);

        handleResult(serverResponse, response);


        // Statuses other than SUCCEED and NOT_SUCCEED leave the result fields at their defaults.
        switch (response.responseStatus) {

            case SUCCEED:
                response.phoneNumber = serverResponse.getData().getPhoneNumber();
                break;

            case NOT_SUCCEED:


                if (serverResponse.getError() != null) {

                    if (serverResponse.getError().getData() != null) {
                        // Error data must be a PhoneChangeData, or the cast throws.
                        response.outstandingBalance = ((PhoneChangeData) serverResponse.getError().getData()).getOutstandingBalance();
                    }
                    response.requiresPayment = 3 == serverResponse.getError().getErrorCode();
                }
                break;

        }



        return response;
    }
}
