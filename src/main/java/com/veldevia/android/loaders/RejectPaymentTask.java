/*
 * Sends a payment rejection for the order given by the "phone" string and "orderId" int in the
 * first Bundle, and wraps the server's HTTP code, body and throwable in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class RejectPaymentTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        IServerApi mServerApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();
        Bundle param = params[0];
        // Only params[0] is read, so execute needs at least one Bundle; a missing "orderId" key
        // reads as 0 through getInt.
        BaseResponse<Object> data = mServerApi.rejectPayment(param.getString("phone"), param.getInt("orderId"));


        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }

}
