/*
 * Accepts a split-fare request for the given order on behalf of the user's phone, using a server
 * call on the loader thread. The HTTP code, the participants holder returned by the server and any
 * throwable go into a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;

public class SplitFareAcceptLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi = new ServerApi();
    private int mOrderId;
    private String mUserPhone;

    public SplitFareAcceptLoader(Context context, String phone, int orderId) {
        super(context);
        mOrderId = orderId;
        mUserPhone = phone;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();

        // The order id is forwarded as given; this loader does not check it.
        BaseResponse<SplitFareParticipantsHolder> data = mServerApi.splitFareAccept(mUserPhone, mOrderId);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }


}
