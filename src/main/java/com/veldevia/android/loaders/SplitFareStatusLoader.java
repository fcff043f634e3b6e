/*
 * Fetches the current split-fare participants for an order and the user's phone, using a server
 * call on the loader thread. The HTTP code, the holder and any throwable are returned in a
 * LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;

public class SplitFareStatusLoader extends BaseAsyncTaskLoader {
    private IServerApi mServerApi = new ServerApi();
    private String mUserPhone;
    private int mOrderId;

    public SplitFareStatusLoader(Context context, String phone, int orderId) {
        super(context);
        mUserPhone = phone;
        mOrderId = orderId;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        // Each run makes a fresh request, so restarting the loader is how a caller gets a newer
        // status.
        BaseResponse<SplitFareParticipantsHolder> data = mServerApi.splitFareStatus(mUserPhone, mOrderId);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }

}
