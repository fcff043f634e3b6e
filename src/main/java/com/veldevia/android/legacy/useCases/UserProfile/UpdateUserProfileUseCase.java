/*
 * Declares request and response carriers for a profile update; the request's inherited data field
 * is what the implementation calls.
 */
package com.veldevia.android.legacy.useCases.UserProfile;

import com.veldevia.android.legacy.model.User;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

public interface UpdateUserProfileUseCase extends UseCase<UpdateUserProfileUseCase.Request, UpdateUserProfileUseCase.Response> {

    class Response extends ServerUseCase.BaseResponse {
        /**
         * Stays null when the server returns no data.
         */
        public Object userProfile;
    }


    class Request extends ServerUseCase.BaseRequest {
        public User user;
    }
}
