/*
 * Uploads a bitmap for a user through request.data and returns the resulting picture URL.
 * handleResult runs before the URL is copied, and the copy checks only that data is present.
 */
package com.veldevia.android.legacy.useCases.UserProfile;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.ResultHolder;

public class UploadPictureImpl extends ServerUseCase implements UploadPictureUseCase {


    @Override
    public Response execute(Request request) {

        Response response = new Response();

        ResultHolder<String> serverResponse = request.data.uploadPicture(request.userId, request.picture);

        handleResult(serverResponse, response);

        if (serverResponse.getData() != null) {
            response.pictureUrl = serverResponse.getData();
        }

        return response;
    }
}
