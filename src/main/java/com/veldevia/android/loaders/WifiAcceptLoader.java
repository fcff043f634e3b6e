/*
 * Tells the server in the background that the user with the given phone accepted free wifi for a
 * ride. It returns the Boolean body, HTTP code and throwable in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class WifiAcceptLoader extends BaseAsyncTaskLoader {
    private IServerApi mServerApi;
    private String userPhone;
    private String rideId;

    /**
     * The ride id is kept as a String and passed through unchanged, unlike the int ride id of
     * UpdateDestinationLoader.
     */
    public WifiAcceptLoader(Context context, String userPhone, String rideid) {
        super(context);
        mServerApi = new ServerApi();
        this.userPhone = userPhone;
        this.rideId = rideid;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        BaseResponse<Boolean> data = mServerApi.sendFreeWifiAccepted(userPhone, rideId);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }

}
