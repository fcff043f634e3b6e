/*
 * Checks the connection status of an existing street hail by its hail ID for the user's phone,
 * through the streetHailPooling call on the loader thread. The
 * InviteDriverConnectionStatusResponse, HTTP code and throwable are returned in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.InviteDriverConnectionStatusResponse;
import com.veldevia.android.model.LoaderResponse;

public class StreetHailInviteStatusLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi = new ServerApi();
    private String userPhone;
    private String hailID;

    public StreetHailInviteStatusLoader(Context context, String phone, String hailID) {
        super(context);
        userPhone = phone;
        this.hailID = hailID;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        // Each run makes one request; repeated status checks require restarting the loader.
        BaseResponse<InviteDriverConnectionStatusResponse> data = mServerApi.streetHailPooling(userPhone, hailID);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }


}
