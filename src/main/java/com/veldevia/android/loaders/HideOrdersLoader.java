/*
 * Sends one request to hide the orders whose ride ids are passed in, and reports the server's HTTP
 * code, body and error back through a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

/**
 * Hide selected orders by ride ids
 */
public class HideOrdersLoader extends BaseAsyncTaskLoader
{
    private IServerApi mServerApi = new ServerApi();
    private String userPhone;
    /**
     * The ride ids travel as a single string and reach the server call exactly as given; this
     * class does no splitting or validation.
     */
    private String mRideIds;

    public HideOrdersLoader(Context context, String userPhone, String rideIds)
    {
        super(context);
        this.userPhone = userPhone;
        this.mRideIds = rideIds;
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        final BaseResponse<Object> data = mServerApi.hideOrders(userPhone, mRideIds);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }

}
