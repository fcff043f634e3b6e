/*
 * Fetches credit-card fraud data from the server as a raw JSONArray, with no user-specific input.
 * The array comes back with the HTTP code and error in a LoaderResponse. The body is passed on
 * untouched, so callers parse the array themselves.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

import org.json.JSONArray;

public class CreditFraudLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi = new ServerApi();

    public CreditFraudLoader(Context context) {
        super(context);
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse loaderResponse = new LoaderResponse();
        BaseResponse<JSONArray> response = mServerApi.getCreditCardsFraud();
        loaderResponse.setHttpCode(response.getHttpCode());
        loaderResponse.setData(response.getBody());
        loaderResponse.setThrowable(response.getThrowable());
        return loaderResponse;
    }
}
