/*
 * Sends split-fare invitations for an order to a list of invitees on behalf of the user's phone,
 * using a server call on the loader thread. The HTTP code, the participants holder returned and
 * any throwable go into a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;

import java.util.ArrayList;

public class SplitFareInviteLoader extends BaseAsyncTaskLoader {
    private IServerApi mServerApi = new ServerApi();
    private int mOrderId;
    private String mUserPhone;
    private ArrayList<String> mInvitee;

    public SplitFareInviteLoader(Context context, String phone, int orderId, ArrayList<String> invitee) {
        super(context);
        mOrderId = orderId;
        mUserPhone = phone;
        // The caller's list is stored by reference, so changes made to it before loadInBackground
        // runs are included in the request.
        mInvitee = invitee;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        BaseResponse<SplitFareParticipantsHolder> data = mServerApi.splitFareInvite(mUserPhone, mOrderId, mInvitee);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }


}
