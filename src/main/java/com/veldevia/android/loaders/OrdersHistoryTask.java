/*
 * Fetches the order history on a background thread for the phone given at construction, ignoring
 * the bundle params, and copies the answer's HTTP code, body and error into the returned
 * LoaderResponse unchanged.
 */
package com.veldevia.android.loaders;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.SearchConfiguration;

import java.util.List;

/**
 * Loads the user's order history (as OrdersHistoryLoader does, from the first order). The result
 * data is a List of Ride.
 */
public class OrdersHistoryTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    private SearchConfiguration mConfiguration;
    private String mPhone;

    public OrdersHistoryTask(SearchConfiguration configuration, String phone) {
        mConfiguration = configuration;
        mPhone = phone;
    }

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        IServerApi mServerApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();
        // Both numeric arguments are fixed at 0, so each run sends the same request for the phone,
        // whatever the bundle holds.
        BaseResponse<List<Ride>> data = mServerApi.getOrdersHistory(mPhone, 0, 0);

        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
