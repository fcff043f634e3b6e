/*
 * Declares the carriers for starting a phone number change for a number and country code; the
 * response reports a new-user flag, an attempts count and, on failure, any outstanding balance.
 */
package com.veldevia.android.legacy.useCases.registration;

import com.veldevia.android.legacy.model.OutstandingBalance;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

public interface ChangePhoneNumberRegistrationUseCase extends UseCase<ChangePhoneNumberRegistrationUseCase.Request, ChangePhoneNumberRegistrationUseCase.Response> {


    class Request extends ServerUseCase.BaseRequest {
        public String phoneNumber;
        public String countryCode;
    }


    class Response extends ServerUseCase.BaseResponse {
        public boolean isNewUser;
        public int verificationAttempts;
        public OutstandingBalance outstandingBalance;
    }
}
