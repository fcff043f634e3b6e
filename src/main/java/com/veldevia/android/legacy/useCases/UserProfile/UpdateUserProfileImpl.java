/*
 * Sends request.user to the server through request.data, copies any returned profile into the
 * response, then lets the inherited handleResult apply status and errors.
 */
package com.veldevia.android.legacy.useCases.UserProfile;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.ResultHolder;

public class UpdateUserProfileImpl extends ServerUseCase implements UpdateUserProfileUseCase {

    @Override
    public Response execute(Request request) {

        Response response = new Response();

        ResultHolder<Object> serverResponse = request.data.updateUserProfile(request.user);

        // Missing data leaves userProfile null.
        if (serverResponse.getData() != null) {
            response.userProfile = serverResponse.getData();
        }

        handleResult(serverResponse, response);

        return response;
    }
}
