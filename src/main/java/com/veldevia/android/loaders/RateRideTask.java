package com.veldevia.android.loaders;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

/**
 * Sends the user's rating of a ride as its feedback grade. Reads only params[0]: "phone", the int
 * "rideId" and the int "rating" (missing ints read as 0). No comment and no monthly report are
 * asked for.
 */
public class RateRideTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        IServerApi serverApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();
        Bundle param = params[0];
        BaseResponse<Object> data = serverApi.sendFeedback(param.getString("phone"), param.getInt("rideId"),
                param.getInt("rating"), false, null);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
