/*
 * Sends a message to the driver of the ride given by the "phone" string and "rideId" int in the
 * first Bundle, and returns the server's HTTP code, body and throwable in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class SendMessageToDriverTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        IServerApi mServerApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();

        Bundle param = params[0];
        // The third argument is always 0 here.
        BaseResponse<Object> data = mServerApi.sendMessageToDriver(param.getString("phone"), param.getInt("rideId"), 0);

        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());

        return response;
    }

}
