/*
 * Declares the carriers for a picture upload: the request names the user and bitmap, and the
 * response returns the URL the server reports.
 */
package com.veldevia.android.legacy.useCases.UserProfile;

import android.graphics.Bitmap;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

public interface UploadPictureUseCase extends UseCase<UploadPictureUseCase.Request, UploadPictureUseCase.Response> {

    class Response extends ServerUseCase.BaseResponse {
        public String pictureUrl;
    }


    class Request extends ServerUseCase.BaseRequest {
        public String userId;
        public Bitmap picture;
    }
}
