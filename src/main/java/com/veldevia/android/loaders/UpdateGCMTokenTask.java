/*
 * Sends the "token" string from the first Bundle to the server as the push token for the "phone"
 * string, and returns the server's HTTP code, body and throwable in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class UpdateGCMTokenTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        IServerApi mServerApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();

        Bundle param = params[0];
        BaseResponse<Object> data = mServerApi.updateGCMToken(param.getString("phone"), param.getString("token"));


        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }

}
