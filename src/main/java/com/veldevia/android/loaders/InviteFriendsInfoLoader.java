/*
 * Fetches the invite-friends information for a phone number from the server in the background. It
 * returns that information, with the HTTP code and any error, as a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.InviteFriendsInfo;
import com.veldevia.android.model.LoaderResponse;

public class InviteFriendsInfoLoader extends BaseAsyncTaskLoader
{
    private IServerApi mServerApi;
    private String userPhone;

    public InviteFriendsInfoLoader(Context context, String userPhone)
    {
        super(context);
        this.userPhone = userPhone;
        mServerApi = new ServerApi();
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        // Each load issues a fresh request; no result is kept between loads.
        final BaseResponse<InviteFriendsInfo> data = mServerApi.inviteFriendsInfo(userPhone);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
