/*
 * Rejects the split fare on an order for the user's phone, using a server call on the loader
 * thread. The HTTP code, body and throwable are returned in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class SplitFareRejectLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi = new ServerApi();
    private int mOrderId;
    private String mUserPhone;

    public SplitFareRejectLoader(Context context, String phone, int orderId) {
        super(context);
        mOrderId = orderId;
        mUserPhone = phone;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        // Unlike the accept, cancel and invite calls, the body here is an untyped Object rather
        // than a participants holder.
        BaseResponse<Object> data = mServerApi.splitFareReject(mUserPhone, mOrderId);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }


}
