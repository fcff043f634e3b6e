/*
 * Cancels split-fare participation for one invitee on an order, on behalf of the user's phone,
 * using a server call on the loader thread. The HTTP code, the participants holder the server
 * returns and any throwable are returned in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;

public class SplitFareCancelLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi = new ServerApi();
    private int mOrderId;
    private String mUserPhone;
    private String mInvitee;

    /**
     * The invitee is a single String here, while the invite loader takes a list of invitees.
     */
    public SplitFareCancelLoader(Context context, String phone, int orderId, String invitee) {
        super(context);
        mOrderId = orderId;
        mUserPhone = phone;
        mInvitee = invitee;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        BaseResponse<SplitFareParticipantsHolder> data = mServerApi.splitFareCancel(mUserPhone, mOrderId, mInvitee);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }


}
