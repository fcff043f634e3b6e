/*
 * Fetches the UnreportedReward for the "phone" string in the first Bundle, and returns the
 * server's HTTP code, body and throwable in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.legacy.model.UnreportedReward;

public class UnreportedRewardTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        IServerApi mServerApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();

        Bundle param = params[0];
        // Only params[0] is read, so the task must be executed with at least one Bundle.
        BaseResponse<UnreportedReward> data = mServerApi.unreportedReward(param.getString("phone"));
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());

        return response;
    }

}
