/*
 * Starts a phone number change through request.data, applies handleResult, then reads the untyped
 * result by status: success casts the data to RegistrationData, and failure picks up an
 * outstanding balance carried in the error.
 */
package com.veldevia.android.legacy.useCases.registration;

import com.veldevia.android.legacy.model.OutstandingBalance;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.RegistrationData;
import unnamed.ResultHolder;

public class ChangePhoneNumberRegistrationUseCaseImpl
        extends ServerUseCase implements ChangePhoneNumberRegistrationUseCase {


    @Override
    public Response execute(Request request) {

        Response response = new Response();

        // The holder is wildcard-typed, so on success its data must be a RegistrationData or the
        // casts throw.
        ResultHolder<?> serverResponse = request.data.changePhoneNumberRegistration(
                request.phoneNumber, request.countryCode);

        handleResult(serverResponse, response);

        switch (response.responseStatus) {


            case SUCCEED:
                response.isNewUser = ((RegistrationData) serverResponse.getData()).isNewUser();
                response.verificationAttempts = ((RegistrationData) serverResponse.getData()).getUserId();
                break;

            case NOT_SUCCEED:


                // The instanceof test also rejects null data, so a failure without a balance
                // leaves outstandingBalance null.
                if (serverResponse.getError() != null && serverResponse.getError().getData() instanceof OutstandingBalance) {
                    response.outstandingBalance = (OutstandingBalance) serverResponse.getError().getData();
                }
                break;
        }

        return response;
    }
}
