/*
 * Declares the carriers for confirming an SMS code for a phone number; the response carries
 * session details on success and a retry-blocked flag on failure.
 */
package com.veldevia.android.legacy.useCases.registration;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

public interface ConfirmSmsCodeUseCase extends UseCase<ConfirmSmsCodeUseCase.Request, ConfirmSmsCodeUseCase.Response> {


    class Request extends ServerUseCase.BaseRequest {
        public String phoneNumber;
        public String smsCode;
    }


    class Response extends ServerUseCase.BaseResponse {
        public String sessionToken;
        public String userName;
        /**
         * Set only when credit card verification is required.
         */
        public String mfaToken;
        public boolean isRetryBlocked;
        public boolean requiresCreditCardVerification;
        public boolean isTermsAccepted;
        public int statusCode;
    }
}
