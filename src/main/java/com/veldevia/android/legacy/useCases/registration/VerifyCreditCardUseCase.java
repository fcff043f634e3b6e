/*
 * Declares the carriers for verifying a credit card by number, expiry date and CVV; on success the
 * response returns the card, a numeric verification status and a card token.
 */
package com.veldevia.android.legacy.useCases.registration;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import com.veldevia.android.legacy.model.CreditCard;
import unnamed.UseCase;

public interface VerifyCreditCardUseCase extends UseCase<VerifyCreditCardUseCase.Request, VerifyCreditCardUseCase.Response> {


    class Request extends ServerUseCase.BaseRequest {
        public String cardNumber;
        public String expiryDate;
        public String cvv;
    }


    class Response extends ServerUseCase.BaseResponse {
        public CreditCard creditCard;
        public int verificationStatus;
        public String cardToken;
    }
}
