/*
 * Requests the routing status of one ride, identified by an int ride id and the user's phone, on a
 * background thread. The server's HTTP code, RoutingStatusResponse body and error are copied into
 * a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.RoutingStatusResponse;

public class RoutingStatusLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private String userPhone;
    private int rideId;

    public RoutingStatusLoader(Context context, String userPhone, int rideId) {
        super(context);
        this.userPhone = userPhone;
        this.rideId = rideId;
        mServerApi = new ServerApi();
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();

        // No status is interpreted here; callers decide what to do with the body and the code.
        BaseResponse<RoutingStatusResponse> data = mServerApi.routingStatus(userPhone, rideId);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
