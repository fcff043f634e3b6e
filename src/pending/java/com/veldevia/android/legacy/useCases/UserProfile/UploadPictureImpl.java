package com.veldevia.android.legacy.useCases.UserProfile;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.ServerResponse;

/**
 * Uploads one user's profile picture and returns the picture URL the server reports.
 */
public class UploadPictureImpl extends ServerUseCase implements UploadPictureUseCase {


    @Override
    public Response execute(Request request) {

        Response response = new Response();

        ServerResponse<String> serverResponse = request.apiService.uploadPicture(request.userId, request.picture);

        handleResponse(serverResponse, response);

        // The URL is copied whenever data is present, regardless of the status handleResponse set.
        if (serverResponse.getData() != null) {
            response.pictureUrl = serverResponse.getData();
        }

        return response;
    }
}
