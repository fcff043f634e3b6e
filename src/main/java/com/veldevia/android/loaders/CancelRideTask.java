package com.veldevia.android.loaders;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.CancelOrderResponse;
import com.veldevia.android.model.LoaderResponse;

/**
 * Cancels an order. Reads only params[0]: "phone" and the int "orderId" (a missing "orderId"
 * reads as 0). The response data is the server's CancelOrderResponse (its title and message tell
 * of a cancellation fee).
 */
public class CancelRideTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        IServerApi serverApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();
        Bundle param = params[0];
        BaseResponse<CancelOrderResponse> data = serverApi.cancelOrder(param.getString("phone"), param.getInt("orderId"));
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
