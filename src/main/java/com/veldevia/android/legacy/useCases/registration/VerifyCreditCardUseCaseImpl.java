/*
 * Sends the card details through request.data, applies handleResult, and copies the token, card
 * and verification status only on SUCCEED.
 */
package com.veldevia.android.legacy.useCases.registration;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.CreditCardVerificationData;
import unnamed.ResultHolder;

public class VerifyCreditCardUseCaseImpl extends ServerUseCase implements VerifyCreditCardUseCase {


    @Override
    public Response execute(Request request) {

        Response response = new Response();

        ResultHolder<CreditCardVerificationData> serverResponse = request.data.verifyCreditCard(request.cardNumber, request.expiryDate, request.cvv);

        handleResult(serverResponse, response);

        // Every other status leaves creditCard and cardToken null and verificationStatus 0;
        // success assumes the result carries data.
        switch (response.responseStatus) {


            case SUCCEED:
                response.cardToken = serverResponse.getData().getCardToken();
                response.creditCard = serverResponse.getData().getCreditCard();
                response.verificationStatus = serverResponse.getData().getVerificationStatus();
                break;
        }


        return response;
    }
}
