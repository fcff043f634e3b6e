/*
 * Declares the carriers for wiping an account by user id and auth token; the response returns an
 * account id or, on failure, the inherited error message.
 */
package com.veldevia.android.legacy.useCases.registration;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

public interface WipeAccountUseCase extends UseCase<WipeAccountUseCase.Request, WipeAccountUseCase.Response> {


    class Request extends ServerUseCase.BaseRequest {
        public String userId;
        public String authToken;
    }


    class Response extends ServerUseCase.BaseResponse {
        public String accountId;
    }
}
