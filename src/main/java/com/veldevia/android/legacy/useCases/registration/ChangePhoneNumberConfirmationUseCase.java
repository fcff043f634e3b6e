/*
 * Declares the carriers for confirming a phone number change with a verification code; the
 * response returns the confirmed number or, on failure, whether payment is needed and the balance
 * owed.
 */
package com.veldevia.android.legacy.useCases.registration;

import com.veldevia.android.legacy.model.OutstandingBalance;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

public interface ChangePhoneNumberConfirmationUseCase extends UseCase<ChangePhoneNumberConfirmationUseCase.Request, ChangePhoneNumberConfirmationUseCase.Response> {


    class Request extends ServerUseCase.BaseRequest {
        public String oldPhoneNumber;
        public String newPhoneNumber;
        public String verificationCode;
    }


    class Response extends ServerUseCase.BaseResponse {
        public String phoneNumber;
        public boolean requiresPayment;
        public OutstandingBalance outstandingBalance;
    }
}
