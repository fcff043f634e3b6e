/*
 * Reads the user's pending invites from the server in the background. It returns them as a
 * PendingInviteListHolder inside a LoaderResponse, along with the HTTP code and any error.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.PendingInviteListHolder;

public class PendingInviteListLoader extends BaseAsyncTaskLoader
{
    private IServerApi mServerApi;
    private String userPhone;

    public PendingInviteListLoader(Context context, String userPhone)
    {
        super(context);
        this.userPhone = userPhone;
        mServerApi = new ServerApi();
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        // This holder type is the same one the contact-posting loader receives, so one consumer
        // can handle the results of both loaders.
        final BaseResponse<PendingInviteListHolder> data = mServerApi.getPendingInviteList(userPhone);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
