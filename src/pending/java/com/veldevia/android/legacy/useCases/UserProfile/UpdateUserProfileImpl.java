package com.veldevia.android.legacy.useCases.UserProfile;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.ServerResponse;

/**
 * Sends the user profile to the server and keeps the returned data untyped.
 */
public class UpdateUserProfileImpl extends ServerUseCase implements UpdateUserProfileUseCase {

    @Override
    public Response execute(Request request) {

        Response response = new Response();

        ServerResponse<Object> serverResponse = request.apiService.updateUserProfile(request.user);

        if (serverResponse.getData() != null) {
            response.userProfile = serverResponse.getData();
        }

        // Runs after the data copy, so userProfile may be set even when the status is a failure.
        handleResponse(serverResponse, response);

        return response;
    }
}
