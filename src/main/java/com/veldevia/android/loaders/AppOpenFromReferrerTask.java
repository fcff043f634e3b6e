package com.veldevia.android.loaders;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

/**
 * Tells the server that the app was opened from a referrer (a deep link's provider) for the phone of
 * the bundle ("phone", "referrer").
 */
public class AppOpenFromReferrerTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        IServerApi mServerApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();
        BaseResponse<Object> data = mServerApi.appOpenFromReferrer(params[0].getString("phone"), params[0].getString("referrer"));

        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
