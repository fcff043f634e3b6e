package com.veldevia.android.loaders;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;

import java.util.List;

/**
 * Loads the list of supported countries (each with its API server url) from the entry point server,
 * for the app's distribution channel. The result data is a List of Country.
 */
public class GetServerUrlsTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        IServerApi mServerApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();
        BaseResponse<List<Country>> data = mServerApi.getServerUrls(AppProfile.getInstance().getAppProvider(),
                Settings.getInstance().getEntryPointServerUrl());

        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
