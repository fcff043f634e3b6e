/*
 * Declares the request and response types for fetching loyalty data; the request adds only the
 * account id to the base request fields.
 */
package com.veldevia.android.legacy.useCases.loyalty;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

public interface UpdateLoyaltyDataUseCase extends UseCase<UpdateLoyaltyDataUseCase.Request, UpdateLoyaltyDataUseCase.Response> {

    class Request extends ServerUseCase.BaseRequest {
        public String accountId;
    }

    class Response extends ServerUseCase.BaseResponse { }

}
