/*
 * Declares the contract for creating a B2B lead: a request that adds six free-text contact fields
 * to the base server request, and a response that adds nothing to the base server response.
 */
package com.veldevia.android.legacy.useCases.B2bLead;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

public interface CreateB2bLeadUseCase extends UseCase<CreateB2bLeadUseCase.Request, CreateB2bLeadUseCase.Response> {

    class Request extends ServerUseCase.BaseRequest {
        public String customerName;
        public String phone;
        public String email;
        public String companyName;
        public String city;
        public String comment;
    }

    class Response extends ServerUseCase.BaseResponse {}
}
